package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for AppLovin's AppLovinSdk (9.x API; the ad service can't run here): one SDK object for
 * the app. initializeSdk reports onSdkInitialized on the main thread; there is no ad server, so the
 * mediation provider and user identifier go nowhere and the mediation debugger has nothing to show.
 */
public class AppLovinSdk {

    private static AppLovinSdk instance;

    private final AppLovinAdService adService = new AppLovinAdService();

    private AppLovinSdk() {
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        getInstance(context);
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(
                    () -> listener.onSdkInitialized(new AppLovinSdkConfiguration()));
        }
    }

    public void setMediationProvider(String mediationProvider) {
    }

    public void setUserIdentifier(String userIdentifier) {
    }

    public void showMediationDebugger() {
    }

    public AppLovinAdService getAdService() {
        return adService;
    }

    public interface SdkInitializationListener {

        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }
}
