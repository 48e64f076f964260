/*
 * Shows a grid of seven game icons and opens the matching game's web page when one is tapped.
 * setData fills icons and click handlers by fixed list position: entry 0 goes to luckyDraw, 1 to
 * luckyKnife, 2 to luckyWheel, 3 to happyScratch, 4 to luckyEggs, 5 to luckySlots and 6 to
 * luckSpin. Each open method logs an analytics event, 2001 to 2007 in the same order, then starts
 * WebActivity with that entry's H5 address. A list with fewer than seven entries leaves every view
 * as it was.
 */
package vchat.contacts.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kevin.core.imageloader.FaceImageView;

import java.util.List;

import vchat.common.analytics.Analytics;
import vchat.common.entity.GameCenterBean;
import vchat.common.web.view.WebActivity;
import vchat.contacts.R;

public class GameListView extends FrameLayout {

    /**
     * The fields are named after games, but their content comes only from list positions, never
     * from matching names.
     */
    private FaceImageView luckyDraw, luckyKnife, luckyWheel, luckyEggs, luckySlots, happyScratch, luckSpin;

    public GameListView(@NonNull Context context) {
        this(context, null);
    }

    public GameListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_game_list, this);
        luckyDraw = rootView.findViewById(R.id.lucky_draw);
        luckyKnife = rootView.findViewById(R.id.lucky_knife);
        luckyWheel = rootView.findViewById(R.id.lucky_wheel);
        happyScratch = rootView.findViewById(R.id.happy_scratch);
        luckyEggs = rootView.findViewById(R.id.lucky_eggs);
        luckySlots = rootView.findViewById(R.id.lucky_slots);
        luckSpin = rootView.findViewById(R.id.luck_spin);

    }

    /**
     * Reads index 0 of the list captured by the click lambda at tap time, so whatever that list
     * holds then decides the page that opens.
     */
    private void openFirstGame(List<GameCenterBean.GameInfo> result, View v) {
        Analytics.getInstance().logEvent("2001");
        WebActivity.start(getContext(), result.get(0).getH5_address(), "", true);
    }

    /**
     * Uses index 1 and event 2002; the five methods below follow the same pattern up to index 6
     * and event 2007.
     */
    private void openSecondGame(List<GameCenterBean.GameInfo> result, View v) {
        Analytics.getInstance().logEvent("2002");
        WebActivity.start(getContext(), result.get(1).getH5_address(), "", true);
    }

    private void openThirdGame(List<GameCenterBean.GameInfo> result, View v) {
        Analytics.getInstance().logEvent("2003");
        WebActivity.start(getContext(), result.get(2).getH5_address(), "", true);
    }

    private void openFourthGame(List<GameCenterBean.GameInfo> result, View v) {
        Analytics.getInstance().logEvent("2004");
        WebActivity.start(getContext(), result.get(3).getH5_address(), "", true);

    }

    private void openFifthGame(List<GameCenterBean.GameInfo> result, View v) {
        Analytics.getInstance().logEvent("2005");
        WebActivity.start(getContext(), result.get(4).getH5_address(), "", true);

    }

    private void openSixthGame(List<GameCenterBean.GameInfo> result, View v) {
        Analytics.getInstance().logEvent("2006");
        WebActivity.start(getContext(), result.get(5).getH5_address(), "", true);

    }

    private void openSeventhGame(List<GameCenterBean.GameInfo> result, View v) {
        Analytics.getInstance().logEvent("2007");
        WebActivity.start(getContext(), result.get(6).getH5_address(), "", true);

    }

    /**
     * Each lambda keeps a reference to result rather than a copy of its entries, so changes made
     * to the list after this call show up when an icon is tapped.
     */
    public void setData(final List<GameCenterBean.GameInfo> result) {

        // The grid shows seven games; the eighth and later are unused.
        if (result.size() >= 7) {
            luckyDraw.setPlaceholder(R.drawable.common_shape_bg_gray_15);
            luckyDraw.loadUrl(result.get(0).getIcon_url());

            luckyKnife.setPlaceholder(R.drawable.common_shape_bg_gray_15);
            luckyKnife.loadUrl(result.get(1).getIcon_url());

            luckyWheel.setPlaceholder(R.drawable.common_shape_bg_gray_15);
            luckyWheel.loadUrl(result.get(2).getIcon_url());

            happyScratch.setPlaceholder(R.drawable.common_shape_bg_gray_15);
            happyScratch.loadUrl(result.get(3).getIcon_url());

            luckyEggs.setPlaceholder(R.drawable.common_shape_bg_gray_15);
            luckyEggs.loadUrl(result.get(4).getIcon_url());

            luckySlots.setPlaceholder(R.drawable.common_shape_bg_gray_15);
            luckySlots.loadUrl(result.get(5).getIcon_url());

            luckSpin.setPlaceholder(R.drawable.common_shape_bg_gray_15);
            luckSpin.loadUrl(result.get(6).getIcon_url());

            // Listeners are attached only after all seven icons have started loading, and each
            // handler replaces the one set by an earlier call.
            luckyDraw.setOnClickListener(view -> openFirstGame(result, view));

            luckyKnife.setOnClickListener(view -> openSecondGame(result, view));

            luckyWheel.setOnClickListener(view -> openThirdGame(result, view));

            happyScratch.setOnClickListener(view -> openFourthGame(result, view));

            luckyEggs.setOnClickListener(view -> openFifthGame(result, view));

            luckySlots.setOnClickListener(view -> openSixthGame(result, view));

            luckSpin.setOnClickListener(view -> openSeventhGame(result, view));
        }

    }


}
