/*
 * Lists past video-match partners and limits access to them by VIP status. onCreate sets up the
 * list and asks the presenter to load. Results arrive through the contract callbacks:
 * onHistoryLoaded fills the adapter or shows the empty view, and onVipInfo sets isVip and shows or
 * hides the blur overlay and VIP prompt. A VipChangeEvent asks the presenter to refresh VIP info.
 * Row taps navigate only while isVip is true. Each avatar load schedules a blur redraw while the
 * overlay is visible.
 */
package vchat.video.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.mmin18.widget.RealtimeBlurView;
import com.kevin.core.imageloader.OnImageLoadedListener;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vchat.common.R;
import vchat.common.analytics.Analytics;
import vchat.common.constant.Values;
import vchat.common.entity.UserListBean;
import vchat.common.entity.matchvideo.MatchConfig;
import vchat.common.manager.LocalH5Provider;
import vchat.common.manager.VipChangeEvent;
import vchat.common.manager.VipManager;
import vchat.common.mvp.ForegroundActivity;
import vchat.common.util.TimeUtil;
import vchat.common.widget.ContactTitleBar;
import vchat.common.widget.UserAvatarView;
import vchat.common.widget.UserNameView;
import vchat.video.R2;
import vchat.video.contract.VideoMatchContract;
import vchat.video.presenter.VideoMatchCallPresenter;

@Deprecated
public class VideoHistoryActivity extends ForegroundActivity<VideoMatchCallPresenter> implements VideoMatchContract.View, OnImageLoadedListener {

    @BindView(R2.id.title_bar)
    ContactTitleBar titleBar;

    @BindView(R2.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R2.id.no_data_view)
    LinearLayout noDataView;

    @BindView(R2.id.blur_view)
    RealtimeBlurView blurView;

    @BindView(R2.id.vip_visible)
    AppCompatTextView vipVisible;
    private Adapter adapter;

    private List<UserListBean.MatchUser> matchUsers;

    /**
     * Starts false; only onVipInfo assigns it, and only to true. The adapter's click handlers read
     * it at tap time.
     */
    private boolean isVip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(vchat.video.R.layout.activity_video_match_history);
        titleBar.getToolbar().setTitleText(getString(vchat.video.R.string.match_history));
        titleBar.getToolbar().setTitleColor(R.color.common_color_212121);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new Adapter(this);
        recyclerView.setAdapter(adapter);
        // The tv_go button closes the screen with RESULT_OK for the caller.
        findViewById(vchat.video.R.id.tv_go).setOnClickListener(this::finishWithResult);
        vipVisible.setOnClickListener(this::openVipCenter);
        // What loads comes back through the view callbacks below, chiefly onHistoryLoaded and
        // onVipInfo.
        presenter.loadData();
    }

    private void openVipCenter(View view) {
        LocalH5Provider.getInstance().openVip(this, getString(vchat.common.R.string.vip_center), "?from=59");
    }

    private void finishWithResult(View v) {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onHistoryLoaded(List<UserListBean.MatchUser> data) {
        // A null list leaves the screen unchanged. An empty list only reveals the no-data view;
        // the adapter and matchUsers are left untouched.
        if (data == null) {
            return;
        }
        if (data.size() > 0) {
            this.matchUsers = data;
            adapter.setNewData(data);
        } else {
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoading() {

    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onError() {

    }

    /**
     * ThreadMode.MAIN delivers this on the main thread whatever thread posted it, so the onVipInfo
     * view changes that follow are safe to make.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void VipChange(VipChangeEvent event) {
        presenter.refreshVipInfo();
    }

    @Override
    public void onVipInfo(VipManager.VipInfo data) {
        // VIP means the info is non-null with at least one day left; for example, daysLeft 0 or a
        // null response counts as non-VIP.
        if (data != null && data.getDaysLeft() > 0) {
            isVip = true;
            blurView.setVisibility(View.GONE);
            vipVisible.setVisibility(View.GONE);
        } else {
            // The blur and prompt appear only while the no-data view is gone, so an empty-history
            // screen is not covered by the VIP overlay.
            if (noDataView.getVisibility() == View.GONE) {
                blurView.setVisibility(View.VISIBLE);
                vipVisible.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onBindLocalView(View localeView) {

    }

    @Override
    public void onMatchConfig(MatchConfig data) {

    }

    @Nullable
    @Override
    protected VideoMatchCallPresenter createPresenter() {
        return new VideoMatchCallPresenter();
    }

    @Override
    public void showNoData() {
        noDataView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onMatchStart() {

    }

    @Override
    public void onMatchEnd() {

    }

    /**
     * An avatar image loaded. Both arguments are ignored; this only schedules a redraw 300 ms
     * later while the blur is showing.
     */
    @Override
    public void onImageLoaded(int width, int height) {
        if (blurView != null && blurView.getVisibility() == View.VISIBLE) {
            blurView.postInvalidateDelayed(300);
        }
    }

    @Override
    public void onImageLoadFailed(Throwable e) {
        if (blurView != null && blurView.getVisibility() == View.VISIBLE) {
            blurView.postInvalidateDelayed(300);
        }
    }

    /**
     * Inner class: it reads the activity's isVip when a click happens, not at bind time, so VIP
     * changes apply to rows already shown.
     */
    private class Adapter extends BaseQuickAdapter<UserListBean.MatchUser, BaseViewHolder> {

        private VideoHistoryActivity activity;

        public Adapter(VideoHistoryActivity activity) {
            super(vchat.video.R.layout.item_match_history_layout);
            this.activity = activity;
        }

        @Override
        protected void convert(BaseViewHolder helper, UserListBean.MatchUser item) {
            UserAvatarView avatarView = helper.getView(vchat.video.R.id.avatar);
            // Each bound avatar reports its load result to the activity, which drives the blur
            // redraws above.
            avatarView.getAvatarView().setOnImageLoadedListener(activity);
            avatarView.setUser(item);
            UserNameView nameView = helper.getView(vchat.video.R.id.name);
            nameView.setText(item.getNickname());
            // Any non-zero vip value gets the CA8A00 color resource; only 0 uses the 212121 one.
            if (item.getVip() != 0) {
                nameView.setTextColor(ContextCompat.getColor(getBaseContext(), vchat.video.R.color.common_color_CA8A00));
            } else {
                nameView.setTextColor(ContextCompat.getColor(getBaseContext(), vchat.video.R.color.common_color_212121));
            }
            helper.setText(vchat.video.R.id.time, TimeUtil.formatCountdown(item.getDuration()));
            // Listeners are set again on every bind, so a recycled row always acts on its current
            // item.
            helper.itemView.setOnClickListener((View v) -> {
                openUserDetail(item, v);
            });
            helper.getView(vchat.video.R.id.to_chat).setOnClickListener((View v) -> {
                openConversation(item, v);
            });
        }

        private void openUserDetail(UserListBean.MatchUser item, View v) {
            // Non-VIP taps do nothing; there is no prompt or feedback here.
            if (isVip) {
                ARouter aRouter = ARouter.getInstance();
                Postcard postcard = aRouter.build("/contacts/detail");
                postcard.withLong("user_id", item.getUserId());
                postcard.navigation();
            }
        }

        private void openConversation(UserListBean.MatchUser item, View v) {
            if (isVip) {
                // Logs the tapped user's id under analytics event "130" before navigating.
                HashMap params = new HashMap<>();
                params.put("uid", item.getUserId());
                Analytics.getInstance().logEvent("130", params);
                ARouter aRouter = ARouter.getInstance();
                Postcard postcard = aRouter.build("/message/conversation/detail");

                // The conversation is keyed by the user's ryId, while the detail page uses userId.
                postcard.withString("targetId", item.getRyId());
                postcard.withInt("type", Values.privateType);
                // Navigating with this activity as the context starts the screen from the activity
                // instead of the application context.
                postcard.navigation(VideoHistoryActivity.this);
            }
        }
    }
}
