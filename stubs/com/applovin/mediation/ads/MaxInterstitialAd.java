package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

/**
 * Stand-in for AppLovin MAX's MaxInterstitialAd (the ad service can't run here). It loads at once
 * and shows nothing real: loadAd reports onAdLoaded on the main thread; showAd on a ready ad
 * reports onAdDisplayed and onAdHidden on the main thread, after which it is no longer ready
 * (showing an ad that is not ready reports onAdDisplayFailed). A destroyed ad tells its listener nothing more.
 */
public class MaxInterstitialAd {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final int ERROR_AD_NOT_READY = -24;

    private MaxAdListener listener;
    private MaxAd loadedAd;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
    }

    public void setListener(MaxAdListener listener) {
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
            listener.onAdHidden(ad);
        });
    }

    public void destroy() {
        listener = null;
        loadedAd = null;
    }
}
