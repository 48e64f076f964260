package com.facebook.ads;

/**
 * Stand-in for Audience Network's NativeAdBase (the ad service can't run here): a native ad that
 * stays valid until destroyed. No view is ever registered with it, so unregisterView has nothing
 * to undo.
 */
public class NativeAdBase implements Ad {

    private boolean destroyed;

    public void unregisterView() {
    }

    @Override
    public boolean isAdInvalidated() {
        return destroyed;
    }

    @Override
    public void destroy() {
        destroyed = true;
    }
}
