package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for AppLovin MAX's MaxRewardedAd (the ad service can't run here): one object per ad
 * unit. It loads at once and shows nothing real: loadAd reports onAdLoaded on the main thread;
 * showAd on a ready ad reports onAdDisplayed, onRewardedVideoStarted, onRewardedVideoCompleted,
 * onUserRewarded (one "coins") and onAdHidden on the main thread, after which it is no longer
 * ready (showing an ad that is not ready reports onAdDisplayFailed).
 */
public class MaxRewardedAd {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final int ERROR_AD_NOT_READY = -24;
    private static final Map<String, MaxRewardedAd> INSTANCES = new HashMap<>();

    private MaxRewardedAdListener listener;
    private MaxAd loadedAd;

    private MaxRewardedAd() {
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd ad = INSTANCES.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd();
            INSTANCES.put(adUnitId, ad);
        }
        return ad;
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        MAIN.post(() -> {
            loadedAd = new MaxAd() {
            };
            if (listener != null) {
                listener.onAdLoaded(loadedAd);
            }
        });
    }

    public boolean isReady() {
        return loadedAd != null;
    }

    public void showAd() {
        MaxAd ad = loadedAd;
        loadedAd = null;
        MAIN.post(() -> {
            if (listener == null) {
                return;
            }
            if (ad == null) {
                listener.onAdDisplayFailed(null, ERROR_AD_NOT_READY);
                return;
            }
            listener.onAdDisplayed(ad);
            listener.onRewardedVideoStarted(ad);
            listener.onRewardedVideoCompleted(ad);
            listener.onUserRewarded(ad, new MaxReward() {
                @Override
                public String getLabel() {
                    return "coins";
                }

                @Override
                public int getAmount() {
                    return 1;
                }
            });
            listener.onAdHidden(ad);
        });
    }
}
