/*
 * Drives the video matching screen: it loads match pricing, free-match counts, VIP status and
 * diamond balance through the presenter, shows either the free count or the per-match price, and
 * on each match request checks the balance before asking the presenter to start. onCreate
 * registers with EventBus and the shared VideoMatchManager (in-search and pending flags, an action
 * listener), and onDestroy undoes each of these, so the two must stay paired. If the manager
 * already has a match running, cached config and VIP info are replayed and the screen goes
 * straight to its matching state. The guide, the filter and VIP dialogs and the history page all
 * lead back into startMatch.
 */
package vchat.video.activity;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Builder;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.model.GuidePage;
import com.blankj.utilcode.util.SPUtils;

import java.lang.ref.WeakReference;
import java.util.List;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vchat.common.analytics.Analytics;
import vchat.common.entity.UserListBean;
import vchat.common.entity.matchvideo.MatchConfig;
import vchat.common.event.MatchVideoEvent;
import vchat.common.manager.LocalH5Provider;
import vchat.common.manager.VipChangeEvent;
import vchat.common.manager.VipManager;
import vchat.common.mvp.ForegroundActivity;
import vchat.common.mvp.ForegroundView;
import vchat.common.presenter.VideoMatchTimesPresenter;
import vchat.common.util.StringUtil;
import vchat.common.video.VideoMatchActionEnum;
import vchat.common.video.VideoMatchManager;
import vchat.common.widget.ContactTitleBar;
import vchat.common.widget.dialog.GetFreeTimesDialog;
import vchat.common.widget.dialog.TipsChangDialog;
import vchat.common.widget.dialog.VerticalTipsDialog;
import vchat.common.widget.dialog.VipExpireDialog;
import vchat.contacts.widget.dialog.FilterMatchdialog;
import vchat.video.R;
import vchat.video.R2;
import vchat.video.contract.VideoMatchContract;
import vchat.video.dialog.VipVideoMatchDialog;
import vchat.video.presenter.VideoMatchCallPresenter;

@Deprecated
@Route(path = "/video/match/new")
public class VideoMatchingActivity extends ForegroundActivity<VideoMatchCallPresenter> implements VideoMatchContract.View, ForegroundView {

    @BindView(R2.id.title_bar)
    ContactTitleBar titleBar;
    @BindView(R2.id.tv_match_tips)
    AppCompatTextView matchTips;
    @BindView(R2.id.price_match)
    AppCompatTextView matchPrice;

    @BindView(R2.id.matching_tips)
    AppCompatTextView matchingTip;
    @BindView(R2.id.iv_video_matching)
    AppCompatImageView videoMatching;
    @BindView(R2.id.iv_vip_tips)
    AppCompatImageView vipTips;
    @BindView(R2.id.iv_video_filter)
    AppCompatImageView videoFiler;
    @BindView(R2.id.iv_video_match)
    AppCompatImageView videoMatch;
    @BindView(R2.id.cl_every_match)
    ConstraintLayout everyMatch;

    @BindView(R2.id.locale_view)
    FrameLayout localeView;
    @BindView(R2.id.animation_view)
    LottieAnimationView animationView;

    /**
     * Read from the "to_match" intent extra. While set, setupStatusBar skips turning the preview
     * on, and onMatchConfig starts one plain match and then clears it, so later config reloads
     * don't start another.
     */
    private boolean toMatchOnStart;

    /**
     * Set only from VIP info in onVipInfo; hasEnoughBalance compares it with matchCost or
     * filterCost.
     */
    private long diamondBalance;
    private int freeMatchCount = 0;  //免费次数
    private int matchCost;  //每次匹配花费钻石
    private int filterCost; //每次过滤花费钻石
    private int canHalfTime = 0;  // 是否可以获得免费次数
    /**
     * Tip texts from the match config; while null, neither showMatchingState nor MyHandler touches
     * the tip text.
     */
    private String[] matchingTips;
    private boolean isVip;
    /**
     * Filter picked in the filter dialog; 0 means no filter. startMatch resets it to 0 for a plain
     * match before passing it to the presenter.
     */
    private int filterSelected;

    /**
     * Set in onStop and not cleared in this class, so after the first stop every onResume turns
     * the preview back on.
     */
    private boolean stopped;

    private int matchType;   //匹配方式

    //轮换匹配提示文字的handler
    private MyHandler handler;

    /**
     * Each message sets a random tip and queues the next message 3000 ms later, so one message
     * keeps the rotation going until onDestroy removes pending messages. Nothing happens once the
     * weak reference no longer yields the activity.
     */
    private class MyHandler extends Handler {

        private WeakReference<AppCompatActivity> activityRef;

        public MyHandler(AppCompatActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            AppCompatActivity activity = activityRef.get();
            if (activity != null) {
                if (matchingTips != null) {
                    handler.sendEmptyMessageDelayed(0, 3000);
                    matchingTip.setText(matchingTips[StringUtil.randomInt(matchingTips.length)]);
                }
            }
        }
    }

    /**
     * Kept in a field so the very same listener instance can be passed to removeListener in
     * onDestroy.
     */
    private VideoMatchManager.IMatchActionListener actionListener = this::handleMatchAction;

    private void bindFilterGuide(View view, final Controller controller) {
        view.findViewById(R.id.iv_video_filter).setOnClickListener(clicked -> {
            this.onFilterGuideClick(controller, clicked);
        });
    }

    @Override
    public void closePage() {
        finish();
    }

    /**
     * Opens the recharge page through LocalH5Provider with a from query parameter, then returns
     * false to the dialog.
     */
    private boolean openRechargePage(VerticalTipsDialog dialog, View view) {
        LocalH5Provider.getInstance().openRecharge(this, "", "?from=22");
        return false;
    }

    private void bindTitleBarActions() {
        this.titleBar.getToolbar().getRightImage1().setOnClickListener(view -> {
            this.onTitleRightClick(view);
        });
    }

    /**
     * The first callback only records the picked filter; the second, the confirm callback, passes
     * it to onFilterChanged, which starts a plain or filtered match. The dialog gets VIP state,
     * whether free matches remain and both costs.
     */
    private void showFilterDialog() {
        FilterMatchdialog dialog = new FilterMatchdialog(this.isVip, this.freeMatchCount > 0, this.matchCost, this.filterCost, this.filterSelected, filter -> {
            this.filterSelected = filter;
            return Unit.INSTANCE;
        }, () -> {
            this.onFilterChanged(this.filterSelected);
            return Unit.INSTANCE;
        });
        dialog.showDialog(this.getSupportFragmentManager());
    }

    @Override
    protected void onBeforeInit() {
        super.onBeforeInit();
        // Registered before init so later code can look it up by class: onMatchConfig uses it to
        // request free times and onDestroy releases it.
        addExtendPresenter(new VideoMatchTimesPresenter());
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void VipChange(VipChangeEvent event) {
        // Asks for the config again after a VIP change; the presenter's answer comes back through
        // onMatchConfig, which refreshes the price and free-count views.
        this.presenter.loadMatchConfig();
    }

    /**
     * The two-page guide (match button, then filter button) shows only while the preference is
     * still true, its default, and the flag is set false right after show, so it appears at most
     * once until the preference is cleared.
     */
    private void showMatchGuide() {
        String guideKey = "is_show_match_guide";
        if (SPUtils.getInstance().getBoolean(guideKey, true)) {
            Builder builder = NewbieGuide.with(this);
            builder.setLabel("page");
            builder.alwaysShow(true);
            GuidePage matchPage = GuidePage.newInstance();
            int matchLayout = R.layout.view_guide_video_match;
            matchPage.setLayoutRes(matchLayout);
            matchPage.setOnLayoutInflatedListener((view, controller) -> {
                this.bindMatchGuide(view, controller);
            });
            int backgroundColorRes = R.color.common_black_light;
            matchPage.setBackgroundColor(ContextCompat.getColor(this.getBaseContext(), backgroundColorRes));
            builder.addGuidePage(matchPage);
            GuidePage filterPage = GuidePage.newInstance();
            int filterLayout = R.layout.view_guide_filter_match;
            filterPage.setLayoutRes(filterLayout);
            filterPage.setOnLayoutInflatedListener((view, controller) -> {
                this.bindFilterGuide(view, controller);
            });
            filterPage.setBackgroundColor(ContextCompat.getColor(this.getBaseContext(), backgroundColorRes));
            builder.addGuidePage(filterPage);
            builder.show();
            SPUtils.getInstance().put(guideKey, false);
        }
    }

    /**
     * Offers a recharge button; the cancel text is empty and both listeners return false to the
     * dialog.
     */
    private void showInsufficientDiamondDialog() {
        VerticalTipsDialog.TipsDialogBuilder builder = VerticalTipsDialog.builder();
        builder.titleRes(vchat.common.R.string.insufficient);
        builder.content(this.getString(R.string.you_have_insuficient_diamond_please_recharge_start));
        builder.showButtons(true);
        builder.okTextRes(vchat.common.R.string.charge);
        builder.okBackground(vchat.common.R.drawable.common_shape_bg_dialog_right);
        builder.okTextColor(Color.WHITE);
        builder.okTextSize(16);
        builder.cancelText("");
        builder.okListener((dialog, view) -> {
            return this.openRechargePage(dialog, view);
        });
        builder.cancelListener((dialog, view) -> {
            return false;
        });
        Dialog dialog = builder.build(this);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Records the type first, because hasEnoughBalance reads matchType. Type 0 is a plain match
     * and clears any filter choice; any other type is a filtered match with the chosen filter.
     */
    private void startMatch(int type) {
        this.matchType = type;
        boolean enough = this.hasEnoughBalance();
        if (type == 0) {
            this.filterSelected = 0;
        }

        // A short balance stops here with the recharge dialog, so the presenter is asked to start
        // only after hasEnoughBalance passed.
        if (!enough) {
            this.showInsufficientDiamondDialog();
        } else {
            this.presenter.startMatch(this.filterSelected);
        }
    }

    @Nullable
    @Override
    protected VideoMatchCallPresenter createPresenter() {
        return new VideoMatchCallPresenter();
    }

    /**
     * Lays content under a transparent status bar on Lollipop and later, or uses the translucent
     * flag on KitKat. The preview is turned on only when no auto-start was requested and no match
     * is running, because those paths go on to start matching or restore the matching state.
     */
    private void setupStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
            attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }

        if (!this.toMatchOnStart && !VideoMatchManager.getInstance().isMatchStarted()) {
            this.presenter.switchPreview(true, true);
        }
    }

    /**
     * With a match already running, the manager's cached config and VIP info are replayed through
     * the same callbacks the presenter uses; otherwise loadMatchConfig is requested and its answer
     * arrives in onMatchConfig.
     */
    private void restoreMatchState() {
        if (VideoMatchManager.getInstance().isMatchStarted()) {
            this.onMatchConfig(VideoMatchManager.getInstance().getMatchConfig());
            this.onVipInfo(VideoMatchManager.getInstance().getVipInfo());
            this.showMatchingState();
        } else {
            this.presenter.loadMatchConfig();
        }
    }

    /**
     * With free matches left, shows the remaining count (hidden for VIPs) and hides the price row;
     * with none, shows the price row with matchCost. Example: freeMatchCount 3, not VIP, gives a
     * visible tip with count 3 and no price row. The count is also stored in the manager either
     * way.
     */
    private void updateMatchInfo() {
        if (this.freeMatchCount > 0) {
            if (this.isVip) {
                this.matchTips.setVisibility(View.GONE);
            }else {
                this.matchTips.setVisibility(View.VISIBLE);
            }
            this.everyMatch.setVisibility(View.GONE);

            this.matchTips.setText(this.getString(R.string.today_s_free_match, new Object[]{"" + this.freeMatchCount}));
        } else {
            this.everyMatch.setVisibility(View.VISIBLE);
            this.matchPrice.setText("" + this.matchCost);
            this.matchTips.setVisibility(View.GONE);
        }

        VideoMatchManager.getInstance().setVideoDateCount(this.freeMatchCount);
    }

    /**
     * Puts the title bar into stop mode and swaps the action buttons for the animation and tips.
     * The first tip is set at once and message 0 starts MyHandler's rotation, which replaces it
     * right away and then every 3 seconds. The preview is turned off and the local view container
     * emptied.
     */
    private void showMatchingState() {
        this.setLightStatusBar(true);
        Analytics.getInstance().logEvent("153");
        this.titleBar.getToolbar().setRightImage1(R.mipmap.ic_stop_match);
        this.titleBar.getToolbar().getLeftTitle().setVisibility(View.GONE);

        this.videoFiler.setVisibility(View.GONE);
        this.vipTips.setVisibility(View.GONE);
        this.videoMatch.setVisibility(View.GONE);

        this.videoMatching.setVisibility(View.VISIBLE);
        this.animationView.setVisibility(View.VISIBLE);
        this.matchingTip.setVisibility(View.VISIBLE);
        if (this.matchingTips != null) {
            matchingTip.setText(this.matchingTips[StringUtil.randomInt(this.matchingTips.length)]);
            handler.sendEmptyMessage(0);
        }

        this.animationView.playAnimation();
        this.presenter.switchPreview(false, false);
        this.localeView.removeAllViews();
    }

    /**
     * Called through the debouncing listeners in the view binding. Both the match button and the
     * VIP dialog's confirm start a plain match, type 0.
     */
    @OnClick({R2.id.iv_video_match, R2.id.iv_vip_tips, R2.id.iv_video_filter})
    public void onClick(View view) {
        if (view.getId() == R.id.iv_video_match) {
            Analytics.getInstance().reportClick("139");
            this.startMatch(0);
        }

        if (view.getId() == R.id.iv_vip_tips) {
            new VipVideoMatchDialog(isVip,() -> {
                onVipMatchConfirmed();
            } ).showDialog(this.getSupportFragmentManager());
        }

        if (view.getId() == R.id.iv_video_filter) {
            this.showFilterDialog();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoMatchManager.getInstance().setInSearch(true);
        this.setContentView(R.layout.activity_video_matching);
        this.titleBar.getToolbar().setTitleText(this.getString(R.string.video_quick_date));
        this.titleBar.getToolbar().setRightImage1(R.mipmap.ic_match_history);
        this.titleBar.getToolbar().setTitleColor(R.color.colorWhite);
        this.titleBar.setBackgroundColor(ContextCompat.getColor(this.getBaseContext(), R.color.transparent));
        this.titleBar.getToolbar().setLeftImage(R.mipmap.ic_back_white);
        this.animationView.setAnimation("voice_speak_animation.json");
        // The Lottie animation loops indefinitely.
        this.animationView.setRepeatCount(ValueAnimator.INFINITE);
        this.handler = new VideoMatchingActivity.MyHandler(this);
        this.bindTitleBarActions();
        VideoMatchManager.getInstance().setMatchPending(true);

        EventBus.getDefault().register(this);
        // Must be read before setupStatusBar and restoreMatchState, since both depend on
        // toMatchOnStart.
        this.toMatchOnStart = this.getIntent().getBooleanExtra("to_match", false);

        this.setupStatusBar();
        this.restoreMatchState();

        // The guide's buttons call startMatch and showFilterDialog directly, so they work only
        // after the config callbacks have filled the cost fields.
        this.showMatchGuide();
        VideoMatchManager.getInstance().addListener(this.actionListener);
    }

    @Override
    protected void onDestroy() {
        // Reverses what onCreate registered, and clears pending tip messages so MyHandler stops
        // queuing new ones.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        VideoMatchManager.getInstance().setMatchPending(false);
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }

        VideoMatchManager.getInstance().removeListener(this.actionListener);
        VideoMatchManager.getInstance().setInSearch(false);

        getExtendPresenter(VideoMatchTimesPresenter.class).release();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Turns the preview back on only after an earlier onStop; on the first resume setupStatusBar
     * has already decided about the preview.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (this.stopped) {
            this.presenter.switchPreview(true, false);
        }

    }

    /**
     * Turns the preview off whenever the screen stops being visible, and marks it so onResume
     * restores the preview.
     */
    @Override
    protected void onStop() {
        super.onStop();
        this.stopped = true;
        this.presenter.switchPreview(false, false);
    }

    @Override
    public void onMatchUsers(List<UserListBean.MatchUser> users) {
    }

    @Override
    public void onMatchStopped() {
    }

    @Override
    public void onMatchReset() {
    }

    @Override
    public void onError() {
    }

    /**
     * The presenter reports that matching started, so the screen enters its matching state.
     */
    @Override
    public void onSuccess() {
        this.showMatchingState();
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void toVideo(MatchVideoEvent event) {
        this.finish();
    }

    /**
     * Starts a plain match from the guide and removes the guide overlay.
     */
    private void onMatchGuideClick(Controller controller, View view) {
        this.startMatch(0);
        controller.remove();
    }

    private void onFilterGuideClick(Controller controller, View view) {
        this.showFilterDialog();
        controller.remove();
    }

    /**
     * Cancels the running match; false is returned to the dialog.
     */
    private boolean onStopMatchConfirmed(TipsChangDialog dialog, View view) {
        this.presenter.cancelMatch();
        return false;
    }

    private void onVipMatchConfirmed() {
        this.startMatch(0);
    }

    /**
     * One title-bar button serves two roles: while a match runs it asks for confirmation and then
     * cancels; otherwise it opens history with request code 100, and a RESULT_OK from there starts
     * a plain match in onActivityResult.
     */
    private void onTitleRightClick(View view) {
        if (VideoMatchManager.getInstance().isMatchStarted()) {
            TipsChangDialog.TipsDialogBuilder builder = TipsChangDialog.builder();
            builder.setTitle(this.getString(R.string.are_you_sure_to_stop_matching));
            builder.setOkListener((stopDialog, button) -> {
                return this.onStopMatchConfirmed(stopDialog, button);
            });
            Dialog dialog = builder.build(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                dialog.getWindow().setType(1);
            }

            dialog.show();
        } else {
            this.startActivityForResult(new Intent(this, VideoHistoryActivity.class), 100);
        }
    }

    /**
     * Filter 0 means no filter and maps to match type 0; any other value maps to type 1, which
     * hasEnoughBalance charges at filterCost.
     */
    private void onFilterChanged(int filter) {
        this.filterSelected = filter;
        if (filter == 0) {
            this.startMatch(0);
        } else {
            this.startMatch(1);
        }

    }

    @Override
    public void onBalanceInsufficient() {
        this.showInsufficientDiamondDialog();
    }

    /**
     * Caches costs, free count and tips. The free-times dialog shows only when the flag is 1, no
     * free matches remain and the balance is below matchCost, e.g. balance 5, cost 10, free 0.
     * diamondBalance is whatever onVipInfo set last; in restoreMatchState this method runs before
     * onVipInfo.
     */
    @Override
    public void onMatchConfig(MatchConfig config) {
        if (config != null) {
            this.matchCost = config.getMatchCost();
            this.filterCost = config.getFilterCose();
            this.freeMatchCount = config.getLeftMatchCounts();
            this.matchingTips = config.getMatchingTips();

            this.canHalfTime = config.getIsCanHalTime();
            if (this.canHalfTime == 1 && this.freeMatchCount == 0 && diamondBalance < matchCost) {
                new GetFreeTimesDialog(config, new GetFreeTimesDialog.Listener() {
                    @Override
                    public void onConfirm() {
                        getExtendPresenter(VideoMatchTimesPresenter.class).requestFreeTimes();
                    }
                }).showDialog(getSupportFragmentManager());
            }

        }

        // Runs even for a null config, using the values cached before.
        this.updateMatchInfo();
        // 启动时要求直接匹配则自动开始匹配
        if (this.toMatchOnStart && !VideoMatchManager.getInstance().isMatchStarted()) {
            this.toMatchOnStart = false;
            this.startMatch(0);
        }
    }

    @Override
    public void onVipInfo(VipManager.VipInfo info) {
        // Days left above zero set isVip, and a notice flag of 1 also shows the expiry dialog.
        // Nothing in this method sets isVip back to false.
        if (info != null && info.getDaysLeft() > 0L) {
            this.isVip = true;

            if (info.getNoticeBuyVip() == 1) {
                new VipExpireDialog(4).showDialog(getSupportFragmentManager());
            }

        }

        if (info != null) {
            this.diamondBalance = info.getDiamond();
        }

        // Runs even when info is null, storing the previously cached balance.
        VideoMatchManager.getInstance().setMatchTimestamp(diamondBalance);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                this.startMatch(0);
            }
        }

    }

    /**
     * Clears the manager's charge fields, then records what this match would cost. Plain match
     * with free counts left: no charge, true. Plain match without: charge matchCost, e.g. cost 10
     * and balance 8 gives false. Filtered match: charge filterCost whatever the free count. The
     * charge is recorded before the comparison, so it stays set when false is returned.
     */
    private boolean hasEnoughBalance() {
        VideoMatchManager.getInstance().setTotalCharged(0);
        VideoMatchManager.getInstance().setMcnCharged(false);
        if (this.matchType == 0) {
            if (this.freeMatchCount > 0) {
                return true;
            } else {
                VideoMatchManager.getInstance().setMcnCharged(true);
                VideoMatchManager.getInstance().setTotalCharged(this.matchCost);
                return this.diamondBalance >= (long) this.matchCost;
            }
        } else {
            VideoMatchManager.getInstance().setMcnCharged(true);
            VideoMatchManager.getInstance().setTotalCharged(this.filterCost);
            return this.diamondBalance >= (long) this.filterCost;
        }
    }

    /**
     * Only the cancel action closes the screen; every other action is ignored.
     */
    private void handleMatchAction(VideoMatchActionEnum action) {
        switch (action) {
            case CANCEL_MATCHINTG:
                this.finish();
                break;
            default:
                break;
        }
    }

    private void bindMatchGuide(View view, final Controller controller) {
        view.findViewById(R.id.iv_video_match).setOnClickListener(clicked -> {
            this.onMatchGuideClick(controller, clicked);
        });
    }

    /**
     * Clears the container before adding, so it holds only the newest local view.
     */
    @Override
    public void onBindLocalView(View view) {
        this.localeView.removeAllViews();
        this.localeView.addView(view);
    }
}
