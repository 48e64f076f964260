package com.applovin.sdk;

/**
 * Stand-in for AppLovin's AppLovinAd: the type of a loaded ad handed to the listeners.
 */
public interface AppLovinAd {
}
