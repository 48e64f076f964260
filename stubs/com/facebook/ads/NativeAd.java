package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Audience Network's NativeAd (the ad service can't run here): loadAd reports
 * onMediaDownloaded and onAdLoaded on the main thread, unless the ad was destroyed meanwhile. The
 * ad holds no assets.
 */
public class NativeAd extends NativeAdBase {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private NativeAdListener listener;

    public NativeAd(Context context, String placementId) {
    }

    public NativeAdLoadConfigBuilder buildLoadAdConfig() {
        return new NativeAdLoadConfigBuilder();
    }

    public void loadAd(NativeLoadAdConfig config) {
        MAIN.post(() -> {
            if (isAdInvalidated() || listener == null) {
                return;
            }
            listener.onMediaDownloaded(this);
            listener.onAdLoaded(this);
        });
    }

    public class NativeAdLoadConfigBuilder {

        public NativeAdLoadConfigBuilder withAdListener(NativeAdListener adListener) {
            listener = adListener;
            return this;
        }

        public NativeLoadAdConfig build() {
            return new NativeLoadAdConfig();
        }
    }

    public class NativeLoadAdConfig {
    }
}
