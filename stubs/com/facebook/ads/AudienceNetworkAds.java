package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for Audience Network's AudienceNetworkAds (the ad service can't run here): there is
 * nothing to set up, the stand-in ads load without it.
 */
public class AudienceNetworkAds {

    public static void initialize(Context context) {
    }
}
