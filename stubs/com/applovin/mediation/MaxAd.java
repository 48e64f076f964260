package com.applovin.mediation;

/**
 * Stand-in for AppLovin MAX's MaxAd: the type of a loaded ad handed to the listeners.
 */
public interface MaxAd {
}
