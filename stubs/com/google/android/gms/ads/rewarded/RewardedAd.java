package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

/**
 * Stand-in for Google Mobile Ads' RewardedAd (19.x API; the ad service can't run here). It loads
 * at once and shows nothing real: loadAd reports onRewardedAdLoaded on the main thread; show() on a
 * loaded ad reports onRewardedAdOpened, onUserEarnedReward (one "reward") and onRewardedAdClosed on
 * the main thread, after which the ad is no longer loaded. Showing an ad that is not loaded reports
 * onRewardedAdFailedToShow.
 */
public class RewardedAd {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final int ERROR_CODE_NOT_READY = 2;

    private boolean loaded;

    public RewardedAd(Context context, String adUnitId) {
    }

    public void loadAd(AdRequest request, RewardedAdLoadCallback callback) {
        loaded = false;
        MAIN.post(() -> {
            loaded = true;
            if (callback != null) {
                callback.onRewardedAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show(Activity activity, RewardedAdCallback callback) {
        if (!loaded) {
            MAIN.post(() -> callback.onRewardedAdFailedToShow(ERROR_CODE_NOT_READY));
            return;
        }
        loaded = false;
        MAIN.post(() -> {
            callback.onRewardedAdOpened();
            callback.onUserEarnedReward(new RewardItem() {
                @Override
                public String getType() {
                    return "reward";
                }

                @Override
                public int getAmount() {
                    return 1;
                }
            });
            callback.onRewardedAdClosed();
        });
    }
}
