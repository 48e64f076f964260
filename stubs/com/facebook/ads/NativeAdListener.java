package com.facebook.ads;

/**
 * Stand-in for Audience Network's NativeAdListener: an ad listener that also hears when the
 * native ad's media is downloaded.
 */
public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
