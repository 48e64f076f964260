package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for AppLovin's AppLovinAdService (the ad service can't run here): loadNextAd hands a
 * new ad to adReceived on the main thread.
 */
public class AppLovinAdService {

    AppLovinAdService() {
    }

    public void loadNextAd(AppLovinAdSize size, AppLovinAdLoadListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.adReceived(new AppLovinAd() {
            }));
        }
    }
}
