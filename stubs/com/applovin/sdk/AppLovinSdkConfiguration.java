package com.applovin.sdk;

/**
 * Stand-in for AppLovin's AppLovinSdkConfiguration: the type handed to onSdkInitialized.
 */
public class AppLovinSdkConfiguration {

    AppLovinSdkConfiguration() {
    }
}
