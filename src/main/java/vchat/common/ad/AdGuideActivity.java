/*
 * Shows a guide screen around reward videos, set up from four intent extras: the video source, an
 * optional reward bean, whether to show the action button, and how many free ad times remain. When
 * no free times remain, it uses the banner layout and asks the presenter to load ad slot 11. It
 * also runs a countdown that ends in a lucky-draw button. With free times left, it shows an
 * "again" button that plays a reward video through HellowAdManager. The presenter calls back into
 * showAdInLayout to place the loaded banner, and the countdown subscription is kept so onDestroy
 * can cancel it.
 */
package vchat.common.ad;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.kevin.core.app.KlCore;
import com.kevin.core.imageloader.FaceImageView;
import com.kevin.core.rxtools.RxTools;
import com.kevin.core.utils.DensityUtil;
import com.kevin.core.utils.LogUtil;

import org.jetbrains.annotations.NotNull;

import rx.Subscriber;

import vchat.common.R;
import vchat.common.ad.had.HellowAdManager;
import vchat.common.ad.reward.RewardAdHandle;
import vchat.common.ad.reward.RewardAdManager;
import vchat.common.analytics.Analytics;
import vchat.common.base.view.BaseFullTranslucentActivity;
import vchat.common.entity.AdItem;
import vchat.common.entity.Ads;
import vchat.common.entity.GotRewardBean;
import vchat.common.manager.ConfigManager;
import vchat.common.manager.LocalH5Provider;
import vchat.common.widget.AdGetFreeView;
import vchat.common.widget.CommonToast;

public class AdGuideActivity extends BaseFullTranslucentActivity<AdPresenter> implements AdContract.View {

    /**
     * Read from "ad_video_from" with a default of 0, and passed on to showRewardAd and
     * requestReward as the video source.
     */
    int videoFrom;

    GotRewardBean rewardBean;

    FrameLayout bannerContainer;
    FaceImageView diamondIcon;
    AppCompatTextView hintText;
    AdGetFreeView freeView;
    Button countdownButton;

    AppCompatImageView closeButton;

    /**
     * Zero or below selects the banner layout, banner loading and the countdown path; above zero
     * selects the replay button. The same `<= 0` test appears in onCreate, loadBannerAd and
     * startCountDown, so a change to it must be made in all three places.
     */
    int leftAdTimes = 0;
    /**
     * The false initializer is always overwritten in onCreate, where a missing "ad_isshow_btn"
     * extra yields true.
     */
    boolean showButton = false;

    /**
     * Stays null unless startCountDown takes the no-free-times path; it is unsubscribed both when
     * the countdown completes and in onDestroy.
     */
    Subscriber countDownSubscription;
    /**
     * Being static, this value is shared by every instance, and each onCreate overwrites it with
     * the configured rewardAdCountDown.
     */
    private static int countDownSeconds;

    @Nullable
    @Override
    protected AdPresenter createPresenter() {
        return new AdPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoFrom = getIntent().getIntExtra("ad_video_from", 0);
        rewardBean = getIntent().getParcelableExtra("got_reward");
        showButton = getIntent().getBooleanExtra("ad_isshow_btn", true);
        leftAdTimes = getIntent().getIntExtra("left_ad_times", 0);


        // The layout has to be set before the findViewById calls below. freeView is used without a
        // null check a few steps later, so both layouts must provide getfree_view.
        if (leftAdTimes <= 0) {
            // 没有免费次数时使用带banner的布局
            setContentView(R.layout.activity_adguide_withbanner);
        } else {
            setContentView(R.layout.activity_adguide);
        }

        // This is read before updateButtonState, because startCountDown uses it for both the first
        // label and the countdown length.
        countDownSeconds = ConfigManager.getInstance().getConfigInfo().commonConfig.rewardAdCountDown;
        bannerContainer = this.findViewById(R.id.bannerad_constainer);
        diamondIcon = this.findViewById(R.id.diamond);
        hintText = this.findViewById(R.id.get_diamnod_hint);

        AppCompatImageView bgView = this.findViewById(R.id.bg);

        closeButton = this.findViewById(R.id.iv_close);

        freeView = this.findViewById(R.id.getfree_view);
        countdownButton = this.findViewById(R.id.countdown_btn);

        // This default background is replaced by showLuckDrawButton once the countdown ends.
        freeView.setBg(R.drawable.shape_bg_22cornor_getfree);

        if (rewardBean != null) {
            diamondIcon.loadImage(rewardBean.getShow_url());
            hintText.setText(rewardBean.getShow_message());
        }

        applyLayoutFlag(leftAdTimes <= 0);
        // Does nothing when free times remain, so the plain layout never receives a banner.
        loadBannerAd();

        // Runs only after every view is bound, since the button paths dereference countdownButton
        // and freeView.
        updateButtonState();

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        RewardAdManager.getInstance().attach(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The subscription is null when the countdown never started, for example when the button
        // is hidden or free times remain.
        if (countDownSubscription != null) {
            countDownSubscription.unsubscribe();
        }
    }

    private void applyLayoutFlag(boolean isclosedFreeLimited) {
    }

    /**
     * 如果免费次数大于0，统统不展示banner
     */
    private void loadBannerAd() {
        // Both branches apply the same gating on slot 11. They differ only in the presenter call:
        // the new-config path passes the slot id, while the old path passes the fetched Ads bean.
        if (leftAdTimes <= 0) {
            boolean flag = ConfigManager.getInstance().getConfigInfo().commonConfig.ad_banner_newconfig_enable;
            if (flag) {
                LogUtil.verbose("demo_addialog", "banner走的新配置");
                boolean needLoad = true;
                Ads newConfigBean = null;
                // Ad slot 11 must be both enabled and present in the fetched list; before prepare
                // succeeds the list is null and nothing loads.
                if (AdManager.getInstance().isAdEnabled(11)) {

                    newConfigBean = AdManager.getInstance().getAdById(11);
                } else {
                    needLoad = false;
                }
                // isAdEnabled only returns true once the bean has been found, so in practice the
                // load happens exactly when slot 11 exists and is enabled.
                if (needLoad && newConfigBean != null) {
                    presenter.loadNewConfigBanner(11);
                }
            } else {
                LogUtil.verbose("demo_addialog", "banner走的老配置");
                boolean needLoad = true;
                Ads adsBean = null;
                if (AdManager.getInstance().isAdEnabled(11)) {

                    adsBean = AdManager.getInstance().getAdById(11);
                } else {
                    needLoad = false;
                }
                if (needLoad && adsBean != null) {
                    presenter.loadBanner(adsBean);
                }
            }
        }
    }

    /**
     * When showButton is false, both controls are hidden and no countdown starts, which leaves the
     * close button as the only action.
     */
    private void updateButtonState() {
        if (showButton) {
            startCountDown();
        } else {
            if (countdownButton != null) {
                countdownButton.setVisibility(View.INVISIBLE);
            }
            if (freeView != null) {
                freeView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Example: with rewardAdCountDown set to 5, the button first shows 5 formatted through
     * placeholder_second. Each tick rewrites the text with the value RxTools supplies, and
     * onComplete swaps in the lucky-draw button.
     */
    private void startCountDown() {
        if (leftAdTimes <= 0) {
            countdownButton.setVisibility(View.VISIBLE);

            String txt = String.format(getString(R.string.placeholder_second), countDownSeconds);
            countdownButton.setText(txt);
            freeView.setVisibility(View.INVISIBLE);
            // countDown's return value is stored so that onComplete and onDestroy can unsubscribe
            // it.
            countDownSubscription = RxTools.countDown(countDownSeconds, new RxTools.IRxCountDown() {
                @Override
                public void onStart() {
                }

                @Override
                public void onTick(int i) {
                    String txt = String.format(getString(R.string.placeholder_second), i);
                    countdownButton.setText(txt);
                }

                @Override
                public void onComplete() {
                    if (countDownSubscription != null) {
                        countDownSubscription.unsubscribe();
                    }
                    showLuckDrawButton();
                }

                @Override
                public void onError() {

                }
            });
        } else {
            showAgainButton();
        }
    }

    /**
     * A click logs event "204" and asks HellowAdManager to show a reward ad. A true result
     * finishes the screen at once; otherwise the screen stays open and the callbacks below drive
     * the loading state.
     */
    private void showAgainButton() {
        countdownButton.setVisibility(View.INVISIBLE);
        freeView.setVisibility(View.VISIBLE);
        freeView.setTitleSize(16);
        freeView.setTitle(getString(R.string.again));
        freeView.setVideoIconVisible(true);
        freeView.setLeftCount(0);
        freeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //发送统计
                Analytics.getInstance().logEvent("204");

                boolean success = HellowAdManager.getInstance().showRewardAd(AdGuideActivity.this, videoFrom, new RewardAdManager.IRewardAd() {
                    @Override
                    public void onStartLoading(int from) {
                        // Callbacks can arrive after the screen has finished, so view updates are
                        // guarded by isFinishing. The toasts use the application context, so they
                        // still work after finishing.
                        if (!isFinishing()) {
                            freeView.startLoading();
                        }
                    }

                    @Override
                    public void onTimeout(int from) {
                        if (!isFinishing()) {
                            freeView.stopLoading();
                        }
                        CommonToast.show(KlCore.getAppContext().getString(R.string.diamond_coming));
                    }

                    @Override
                    public void onAdClosed(int from) {
                        // handleAdClosed is given the fixed value 10 here, while requestReward
                        // below is given videoFrom.
                        RewardAdManager.getInstance().handleAdClosed(AdGuideActivity.this, 10);
                        if (!isFinishing()) {
                            freeView.stopLoading();
                            finish();
                        }
                    }

                    @Override
                    public void onRewardVerify(boolean verify, String extra, int from) {
                        // A reward is requested only when verification succeeds, and the extra
                        // string is passed through unchanged.
                        if (verify) {
                            RewardAdHandle.getInstance().requestReward(AdGuideActivity.this, videoFrom, extra);
                        }
                    }

                    @Override
                    public void onFailed(int from) {
                        if (!isFinishing()) {
                            freeView.stopLoading();
                        }
                        CommonToast.show(KlCore.getAppContext().getString(R.string.diamond_coming));
                    }
                });
                if (success) {
                    finish();
                }
            }
        });
    }

    /**
     * Reached only when the countdown completes. It restyles freeView red and hides the video
     * icon; a click logs "205", opens the lottery page with "" and "101", and closes this screen.
     */
    private void showLuckDrawButton() {
        countdownButton.setVisibility(View.INVISIBLE);
        if (freeView != null) {
            freeView.setVisibility(View.VISIBLE);
        }
        freeView.setBg(R.drawable.common_shape_bg_red_22);
        freeView.setTitle(getString(R.string.play_luckdraw));
        freeView.setLeftCount(0);
        freeView.setVideoIconVisible(false);
        freeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.getInstance().logEvent("205");
                LocalH5Provider.getInstance().openLottery(AdGuideActivity.this, "", "101");
                finish();
            }
        });
    }

    /**
     * Called by the presenter once a banner has loaded. The banner is sized to full width and
     * 260dp high with 10dp rounded corners. If the current layout has no bannerad_constainer view,
     * the banner is skipped silently.
     */
    @Override
    public void showAdInLayout(@NotNull AdLayout adLayout, @NotNull Ads ads) {
        if (bannerContainer != null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(this, 260));
            adLayout.setLayoutParams(layoutParams);
            adLayout.setRadius(DensityUtil.dp2px(AdGuideActivity.this, 10));
            bannerContainer.addView(adLayout);
        }
    }

    @Override
    public void showAdItem(@NotNull Ads ads, @NotNull AdItem adItem) {

    }
}
