package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for AppLovin's AppLovinIncentivizedInterstitial (the ad service can't run here). It
 * loads at once and shows nothing real: preload hands an ad to adReceived on the main thread;
 * show on a loaded ad reports adDisplayed, videoPlaybackBegan, userRewardVerified (one "coins"),
 * videoPlaybackEnded (fully watched) and adHidden on the main thread, after which it is no longer
 * ready. The playback and display listeners may be null.
 */
public class AppLovinIncentivizedInterstitial {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private AppLovinAd loadedAd;

    private AppLovinIncentivizedInterstitial() {
    }

    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial();
    }

    public void preload(AppLovinAdLoadListener listener) {
        MAIN.post(() -> {
            loadedAd = new AppLovinAd() {
            };
            if (listener != null) {
                listener.adReceived(loadedAd);
            }
        });
    }

    public boolean isAdReadyToDisplay() {
        return loadedAd != null;
    }

    public void show(Context context, AppLovinAdRewardListener rewardListener,
                     AppLovinAdVideoPlaybackListener videoPlaybackListener,
                     AppLovinAdDisplayListener displayListener) {
        AppLovinAd ad = loadedAd;
        if (ad == null) {
            return;
        }
        loadedAd = null;
        MAIN.post(() -> {
            if (displayListener != null) {
                displayListener.adDisplayed(ad);
            }
            if (videoPlaybackListener != null) {
                videoPlaybackListener.videoPlaybackBegan(ad);
            }
            if (rewardListener != null) {
                Map<String, String> reward = new HashMap<>();
                reward.put("currency", "coins");
                reward.put("amount", "1");
                rewardListener.userRewardVerified(ad, reward);
            }
            if (videoPlaybackListener != null) {
                videoPlaybackListener.videoPlaybackEnded(ad, 100, true);
            }
            if (displayListener != null) {
                displayListener.adHidden(ad);
            }
        });
    }
}
