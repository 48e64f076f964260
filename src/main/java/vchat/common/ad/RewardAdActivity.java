/*
 * Hosts a single AdMob rewarded ad. initView initializes Mobile Ads, creates a RewardedAd for a
 * fixed ad unit, loads it, and shows it as soon as loading completes. The activity finishes when
 * loading fails or when the ad is closed. Earning a reward is only logged.
 */
package vchat.common.ad;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.kevin.core.utils.LogUtil;

import vchat.common.mvp.ForegroundActivity;

/**
 *  使用AdMob的激励广告
 *
 * */
public class RewardAdActivity extends ForegroundActivity {

    /**
     * Created in loadRewardedAd, which only initView calls.
     */
    RewardedAd rewardedAd;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        // loadRewardedAd runs right after this call without waiting for the completion callback,
        // which only logs.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                LogUtil.debug("demo_ad", "reward ad init success");
            }
        });
        loadRewardedAd();
    }

    private void loadRewardedAd(){
        rewardedAd = new RewardedAd(this,
                "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        RewardedAdLoadCallback loadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                // Ad successfully loaded.
                super.onRewardedAdLoaded();
                LogUtil.debug("demo_ad", "reward ad loaded id:");
                showRewardedAd();
            }

            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
                // Ad failed to load.
                super.onRewardedAdFailedToLoad(errorCode);
                LogUtil.debug("demo_ad", "reward ad load failed=> code:"+errorCode);
                // The activity exists only to host the ad, so it closes when there is none.
                finish();
            }
        };

        // The request is built with default settings, and the outcome arrives through
        // loadCallback.
        rewardedAd.loadAd(new AdRequest.Builder().build(), loadCallback);
    }

    private void showRewardedAd(){
        // This is only called from onRewardedAdLoaded, so the check normally passes; if it fails,
        // nothing is shown and the activity stays open.
        if (rewardedAd.isLoaded()) {
            RewardedAdCallback adCallback = new RewardedAdCallback() {
                @Override
                public void onRewardedAdOpened() {
                    // Ad opened.
                    super.onRewardedAdOpened();
                    LogUtil.debug("demo_ad", "reward ad opened");
                }

                @Override
                public void onRewardedAdClosed() {
                    // Ad closed.
                    super.onRewardedAdClosed();
                    LogUtil.debug("demo_ad", "reward ad closed");
                    // Closing the ad closes this host activity.
                    finish();
                }

                @Override
                public void onUserEarnedReward(@NonNull RewardItem reward) {
                    // User earned reward.
                    LogUtil.debug("demo_ad", "user earned reward");
                }

                // Unlike a load failure or a close, a failure to show only logs and leaves the
                // activity open.
                @Override
                public void onRewardedAdFailedToShow(int errorCode) {
                    // Ad failed to display
                    super.onRewardedAdFailedToShow(errorCode);
                    LogUtil.debug("demo_ad", "reward ad failed to show");
                }
            };
            rewardedAd.show(this, adCallback);
        }
    }

}
