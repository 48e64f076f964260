/*
 * Shows a lure panel in one of three modes. Mode 0 shows three video cards paged from the LureInfo
 * cover users, an optional pair view, a diamond price and a pulsing VIP button. Mode 1 shows the
 * online recommend list, and mode 2 shows the users layout with nothing bound. setLureInfo and
 * setMode both end in refreshView, which picks the layout by mode, and bindVideos fills the cards
 * for the current page. Taps on a card, on the VIP button, or on refresh after the last page open
 * the room pay dialog through LureManager with the shared scale animator. onShow, onHide and
 * window attach and detach start and stop playback, pair-view rotation and the pulse.
 */
package vchat.contacts.match;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.kevin.core.utils.LogUtil;

import java.util.ArrayList;

import vchat.common.entity.LureCoverUsers;
import vchat.common.entity.LureInfo;
import vchat.common.lure.LureManager;
import vchat.common.widget.HomeLureSaleBtn;
import vchat.common.widget.LurePairView;
import vchat.common.widget.MatchLureVideoCardView;
import vchat.common.widget.main.OnlineListView;
import vchat.contacts.R;

public class MatchLureView extends FrameLayout {


    /**
     * Set only through setLureInfo, and read by refreshView, bindVideos and every click handler,
     * so it must be set before setMode or any tap.
     */
    LureInfo lureInfo;

    ConstraintLayout videosLayout;
    ConstraintLayout usersLayout;
    OnlineListView onlineView;

    MatchLureVideoCardView video1;
    MatchLureVideoCardView video2;
    MatchLureVideoCardView video3;
    HomeLureSaleBtn vipButton;
    AppCompatTextView videoTitle;
    AppCompatTextView diamondText;
    TextView videosRefresh;
    LurePairView lurePairView;
    ValueAnimator animator;

    /**
     * 0 shows video cards, 1 shows online users, 2 shows the users layout with nothing bound;
     * onShow, onHide and onLeave act only in mode 0.
     */
    int mode = 0;
    /**
     * page is 1-based and pageCount counts full three-user pages; setLureInfo resets both for each
     * new LureInfo.
     */
    int page = 1;
    int pageCount = 1;

    public MatchLureView(@NonNull Context context) {
        // Both shorter constructors chain to the three-argument one, so initViews runs exactly
        // once whichever constructor is used.
        this(context, null);
    }

    public MatchLureView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public MatchLureView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        mode = 0;

        // Passing this as the root attaches the layout to this FrameLayout and returns it, so root
        // is this view and the lookups search the inflated children.
        View root = inflate(getContext(), R.layout.item_matchlure, this);
        videoTitle = root.findViewById(R.id.video_title);
        diamondText = root.findViewById(R.id.tv_diamond);
        videosLayout = root.findViewById(R.id.videos_layout);
        usersLayout = root.findViewById(R.id.users_layout);
        RelativeLayout videoLayout = root.findViewById(R.id.video_layout);
        onlineView = root.findViewById(R.id.online_view);
        video1 = root.findViewById(R.id.video1);
        video2 = root.findViewById(R.id.video2);
        video3 = root.findViewById(R.id.video3);
        vipButton = root.findViewById(R.id.vip_btn);
        videosRefresh = root.findViewById(R.id.videos_refresh);
        lurePairView = root.findViewById(R.id.lure_pairview);
        onlineView.setRecommend(true);
        // Sending from the online list hands the lure message and the chosen recommend users
        // straight to LureManager.
        onlineView.setListener((lureMessage, recommendUsers) -> LureManager.getInstance().sendToUsers(lureMessage, recommendUsers));

        // ofFloat without a target gives a plain ValueAnimator running from 1 to 0.8, and
        // onScaleUpdate applies each value to the VIP button by hand.
        animator = ObjectAnimator.ofFloat(1f, 0.8f);
        animator.addUpdateListener(animation -> onScaleUpdate(animator, animation));
        animator.start();
        // Every handler receives the same animator instance so it can be passed on to the pay
        // dialog.
        vipButton.setOnClickListener(v -> onVipButtonClick(animator, v));
        videosRefresh.setOnClickListener(v -> onRefreshClick(animator, v));
        video1.setOnClickListener(v -> onVideo1Click(animator, v));
        video2.setOnClickListener(v -> onVideo2Click(animator, v));
        video3.setOnClickListener(v -> onVideo3Click(animator, v));

        // One-shot listener: after the first layout pass it calls onLaidOut, swallows any
        // exception from it, and removes itself so later layouts do not call it again.
        videoTitle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    onLaidOut();
                } catch (Exception e) {
                }
                videoTitle.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    private void onLaidOut() {
    }

    private void onScaleUpdate(ValueAnimator buttonAnimator, ValueAnimator animation) {
        // Each frame reapplies a 300 ms duration, infinite repeat and reverse mode, so the scale
        // swings 1 to 0.8 and back without end until the animator is cancelled.
        animation.setDuration(300);
        animation.setRepeatCount(ValueAnimator.INFINITE);
        buttonAnimator.setRepeatMode(ValueAnimator.REVERSE);
        // Both axes get the same value, so the button shrinks and grows evenly; a non-Float value
        // or a null button skips the frame.
        if (animation.getAnimatedValue() instanceof Float && vipButton != null) {
            vipButton.setScaleX((Float) animation.getAnimatedValue());
            vipButton.setScaleY((Float) animation.getAnimatedValue());
        }
    }

    private void onVipButtonClick(ValueAnimator animator, View v) {
        // getContext is cast to AppCompatActivity, so this view must be created with such a
        // context or the tap throws ClassCastException. Only this button passes false as the third
        // argument; the cards and the exhausted refresh pass true.
        LureManager.getInstance().showRoomPayDialog(((AppCompatActivity) getContext()).getSupportFragmentManager(), lureInfo, false, animator);
    }

    private void onRefreshClick(ValueAnimator animator, View v) {
        // Example: 7 cover users give pageCount 2; the first tap moves page 1 to 2 and rebinds the
        // cards, and the next tap opens the pay dialog instead.
        if (page < pageCount) {
            page++;
            bindVideos();
        } else {
            LureManager.getInstance().showRoomPayDialog(((AppCompatActivity) getContext()).getSupportFragmentManager(), lureInfo, true, animator);
        }
    }

    private void onVideo1Click(ValueAnimator animator, View v) {
        LureManager.getInstance().showRoomPayDialog(((AppCompatActivity) getContext()).getSupportFragmentManager(), lureInfo, true, animator);
    }

    private void onVideo2Click(ValueAnimator animator, View v) {
        LureManager.getInstance().showRoomPayDialog(((AppCompatActivity) getContext()).getSupportFragmentManager(), lureInfo, true, animator);
    }

    private void onVideo3Click(ValueAnimator animator, View v) {
        LureManager.getInstance().showRoomPayDialog(((AppCompatActivity) getContext()).getSupportFragmentManager(), lureInfo, true, animator);

    }

    private void refreshView() {
        switch (mode) {
            case 0:
                videosLayout.setVisibility(View.VISIBLE);
                usersLayout.setVisibility(View.GONE);
                bindVideos();
                // The pair view is made visible only when random match users exist; otherwise its
                // visibility stays as the layout or an earlier call left it.
                if (lureInfo.getRandomMatchUsers() != null) {
                    lurePairView.setVisibility(VISIBLE);
                    lurePairView.setData(lureInfo.getRandomMatchUsers());
                }
                // Mode 0 requires lureInfo.getProduct() to be non-null, since both the diamond
                // text and the button price read it.
                diamondText.setText(String.valueOf(lureInfo.getProduct().getDiamond()));
                vipButton.setPrice(lureInfo.getProduct());
                break;
            case 1:
                // setMode stores the new mode before calling refreshView, so the onHide inside
                // resetVideos sees mode 1 or 2 and does nothing; only the three card resets take
                // effect.
                resetVideos();
                videosLayout.setVisibility(View.GONE);
                usersLayout.setVisibility(View.VISIBLE);
                onlineView.showUsers(lureInfo.getRecommendUsers(), lureInfo.getMsgContent());
                break;
            case 2:
                resetVideos();
                videosLayout.setVisibility(View.GONE);
                usersLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void setVideoPos(int pos) {
        // All three cards get the same position value, passed through from setPos.
        video1.setPos(pos);
        video2.setPos(pos);
        video3.setPos(pos);
    }

    private void bindVideos() {
        ArrayList<LureCoverUsers> coverUsers = lureInfo.getCovers().getCoverUsers();
        int start = (page - 1) * 3;
        // Each page shows three consecutive cover users from index (page - 1) * 3, so page 2 reads
        // indices 3, 4 and 5; fewer than three users leave the cards as they are.
        if (coverUsers.size() < start + 3) {
            return;
        }
        LureCoverUsers user1 = coverUsers.get(start);
        LureCoverUsers user2 = coverUsers.get(start + 1);
        LureCoverUsers user3 = coverUsers.get(start + 2);
        video1.setData(user1);
        video2.setData(user2);
        video3.setData(user3);
    }

    /**
     * Refreshes even when the mode is unchanged, so it can also be used to redraw the current
     * mode.
     */
    public void setMode(int mode) {
        this.mode = mode;
        refreshView();
    }

    /**
     * Stops pair-view rotation only in mode 0; the cards are paused by onHide, not here.
     */
    public void onLeave() {
        LogUtil.verbose("kevin_lureview", "leave");
        if (mode == 0) {
            lurePairView.stopRotation();
        }
    }

    public void resetVideos() {
        video1.reset();
        video2.reset();
        video3.reset();
        onHide();
    }

    public void setLureInfo(LureInfo lureInfo) {
        // This is an identity check, not equals: passing the same instance again only logs, so
        // changes made inside that object are not redrawn.
        if (this.lureInfo != lureInfo) {
            this.lureInfo = lureInfo;
            // Integer division drops a partial page: 8 cover users give pageCount 2, and the last
            // two users are never shown. A new LureInfo starts again from its first page.
            pageCount = lureInfo.getCovers().getCoverUsers().size() / 3;
            page = 1;
            refreshView();
        } else {
            LogUtil.verbose("kevin_lureview", "对象一样的");
        }
    }

    /** The pulse stops while the view is off the window and goes on when it is back. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        animator.cancel();
    }

    public void setPos(int pos) {
        setVideoPos(pos);
    }

    /**
     * In mode 0, plays each card whose canAutoPlay allows it and starts the pair-view rotation.
     */
    public void onShow() {
        LogUtil.verbose("kevin_lureview", "show");
        if (mode == 0) {
            resumeVideos();
            lurePairView.startRotation();
        }
    }

    public void onHide() {
        // In mode 0, pauses the cards that are playing and pauses the pair view rather than
        // stopping its rotation.
        if (mode == 0) {
            stopVideos();
            lurePairView.pause();
        }
    }

    private void stopVideos() {
        video1.pauseIfPlaying();
        video2.pauseIfPlaying();
        video3.pauseIfPlaying();
    }

    private void resumeVideos() {
        if (video1.canAutoPlay()) {
            video1.play();
        }

        if (video2.canAutoPlay()) {
            video2.play();
        }

        if (video3.canAutoPlay()) {
            video3.play();
        }
    }

}
