package com.google.android.gms.ads.formats;

/**
 * Stand-in for Google Mobile Ads' UnifiedNativeAd (19.x API): a native ad holding no assets, so
 * destroying it has nothing to free.
 */
public class UnifiedNativeAd {

    public void destroy() {
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
