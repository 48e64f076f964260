package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Audience Network's RewardedVideoAd (the ad service can't run here). It loads at
 * once and shows nothing real: loadAd reports onAdLoaded on the main thread; show() on a loaded ad
 * reports onLoggingImpression, onRewardedVideoCompleted (the video counts as watched to the end)
 * and onRewardedVideoClosed on the main thread, after which the ad is used up (invalidated).
 */
public class RewardedVideoAd implements Ad {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private RewardedVideoAdListener listener;
    private boolean loaded;
    private boolean shown;
    private boolean destroyed;

    public RewardedVideoAd(Context context, String placementId) {
    }

    public RewardedVideoAdLoadConfigBuilder buildLoadAdConfig() {
        return new RewardedVideoAdLoadConfigBuilder();
    }

    public void loadAd(RewardedVideoLoadAdConfig config) {
        loaded = false;
        shown = false;
        MAIN.post(() -> {
            if (destroyed) {
                return;
            }
            loaded = true;
            if (listener != null) {
                listener.onAdLoaded(this);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        if (!loaded || destroyed) {
            return false;
        }
        loaded = false;
        shown = true;
        MAIN.post(() -> {
            if (listener != null) {
                listener.onLoggingImpression(this);
            }
            if (listener != null) {
                listener.onRewardedVideoCompleted();
            }
            if (listener != null) {
                listener.onRewardedVideoClosed();
            }
        });
        return true;
    }

    @Override
    public boolean isAdInvalidated() {
        return destroyed || shown;
    }

    @Override
    public void destroy() {
        destroyed = true;
        loaded = false;
    }

    public class RewardedVideoAdLoadConfigBuilder {

        public RewardedVideoAdLoadConfigBuilder withAdListener(RewardedVideoAdListener adListener) {
            listener = adListener;
            return this;
        }

        public RewardedVideoLoadAdConfig build() {
            return new RewardedVideoLoadAdConfig();
        }
    }

    public class RewardedVideoLoadAdConfig {
    }
}
