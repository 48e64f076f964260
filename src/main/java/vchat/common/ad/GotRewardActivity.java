/*
 * A reward result screen built on BaseRewardActivity. It shows the reward image and message from
 * the intent, and its single action depends on RewardAdHandle.getFreeLeftCount(). With no free
 * views left, the action opens the game center if one is configured, or the lottery otherwise;
 * with views left, it plays another reward video. initData sets the button's label, background and
 * page analytics, and onActionClick reads the count again at click time rather than reusing the
 * earlier value.
 */
package vchat.common.ad;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.kevin.core.app.KlCore;

import java.util.HashMap;

import vchat.common.R;
import vchat.common.ad.had.HellowAdManager;
import vchat.common.ad.reward.RewardAdHandle;
import vchat.common.ad.reward.RewardAdManager;
import vchat.common.analytics.Analytics;
import vchat.common.analytics.IPage;
import vchat.common.entity.GotRewardBean;
import vchat.common.manager.ConfigManager;
import vchat.common.manager.LocalH5Provider;
import vchat.common.reward.BaseRewardActivity;
import vchat.common.widget.CommonToast;

@IPage(ignoreAuto = true)
public class GotRewardActivity extends BaseRewardActivity {

    GotRewardBean rewardBean;
    /**
     * The initializer of 1 is always replaced in initView, where a missing extra yields 0.
     */
    int fromType = 1;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        fromType = getIntent().getIntExtra("ad_video_from", 0);
        rewardBean = getIntent().getParcelableExtra("got_reward");
        // diamondImage and firstTitle come from the base class. Without a bean, they keep whatever
        // the base layout provides.
        if (rewardBean != null) {
            diamondImage.loadImage(rewardBean.getShow_url());
            firstTitle.setText(rewardBean.getShow_message());
        }
    }

    @Override
    protected void onActionClick() {
        // A non-empty gameCenter URL opens the game center with source "105". Otherwise the screen
        // logs "310" and opens the lottery with "0". Either way it finishes.
        if (RewardAdHandle.getInstance().getFreeLeftCount() <= 0) {
            // 如果没有免费次数
            if(!TextUtils.isEmpty(ConfigManager.getInstance().getConfigInfo().h5.gameCenter)){
                LocalH5Provider.getInstance().openGameCenter(this,"","105");
            } else {
                Analytics.getInstance().logEvent("310");
                LocalH5Provider.getInstance().openLottery(this, "", "0");
            }
            finish();
        } else {
            // Logs "309" and plays a video. A true result from showRewardAd finishes the screen
            // immediately; otherwise the callbacks manage the loading icon.
            Analytics.getInstance().logEvent("309");
            boolean success = HellowAdManager.getInstance().showRewardAd(this, fromType, new RewardAdManager.IRewardAd() {
                @Override
                public void onStartLoading(int from) {
                    if (!isFinishing()) {
                        showLoading();
                    }
                }

                @Override
                public void onTimeout(int from) {
                    if (!isFinishing()) {
                        // Undoes showLoading by hiding the icon and stopping its animation. This
                        // is skipped when the activity is finishing.
                        loadingIcon.setVisibility(View.GONE);
                        loadingIcon.clearAnimation();
                    }
                    CommonToast.show(KlCore.getAppContext().getString(R.string.video_flied));
                }

                @Override
                public void onAdClosed(int from) {
                    // This is called even when the activity is already finishing, and it passes
                    // fromType as the source.
                    RewardAdManager.getInstance().handleAdClosed(GotRewardActivity.this, fromType);
                    if (!isFinishing()) {
                        loadingIcon.setVisibility(View.GONE);
                        loadingIcon.clearAnimation();
                        finish();
                    }
                }

                @Override
                public void onRewardVerify(boolean verify, String extra, int from) {
                    if (verify) {
                        RewardAdHandle.getInstance().requestReward(GotRewardActivity.this, fromType, extra);
                    }
                }

                @Override
                public void onFailed(int from) {
                    if (!isFinishing()) {
                        loadingIcon.setVisibility(View.GONE);
                        loadingIcon.clearAnimation();
                    }
                    CommonToast.show(KlCore.getAppContext().getString(R.string.video_flied));
                }
            });
            if (success) {
                finish();
            }
        }
    }

    @Override
    protected void initData() {
        if (RewardAdHandle.getInstance().getFreeLeftCount() <= 0) {
            // The page name "getviewplay" or "getviewagain" records which variant is shown, and it
            // is paired with onPageEnd in onDestroy.
            HashMap<String, String> map = new HashMap<>();
            map.put("page", "getviewplay");
            Analytics.getInstance().onPageStart(this, map);
            if(!TextUtils.isEmpty(ConfigManager.getInstance().getConfigInfo().h5.gameCenter)){
                actionText.setText(getString(R.string.play_luckgames));
            } else {
                actionText.setText(getString(R.string.play_luckdraw));
            }
            actionButton.setBackgroundResource(R.drawable.common_shape_bg_red_16);
            loadingIcon.setVisibility(View.GONE);
        } else {
            HashMap<String, String> map = new HashMap<>();
            map.put("page", "getviewagain");
            Analytics.getInstance().onPageStart(this, map);
            actionButton.setBackgroundResource(R.drawable.shape_bg_16cornor_getfree);
            actionText.setText(getString(R.string.again));
            // In this variant the loading icon is reused as a static video icon until a video
            // starts loading.
            loadingIcon.setVisibility(View.VISIBLE);
            loadingIcon.setImageResource(R.mipmap.getfree_video_icon);
        }
    }

    @Override
    protected void onDestroy() {
        // Page tracking ends before the base class tears down.
        Analytics.getInstance().onPageEnd(this);
        super.onDestroy();
    }

    @Override
    protected boolean shouldRotateBackground() {
        return true;
    }
}
