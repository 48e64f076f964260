package com.applovin.sdk;

/**
 * Stand-in for AppLovin's AppLovinAdSize: the ad sizes the code asks for.
 */
public class AppLovinAdSize {

    public static final AppLovinAdSize INTERSTITIAL = new AppLovinAdSize();

    private AppLovinAdSize() {
    }
}
