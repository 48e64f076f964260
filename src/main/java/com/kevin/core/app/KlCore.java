package com.kevin.core.app;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application context for the core library; the Application sets it first thing.
 */
public class KlCore {

    private static Context appContext;

    public static void init(Application application) {
        appContext = application;
        AppManager.getInstance().register(application);
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Context getApplicationContext() {
        return appContext;
    }

    public static Context getContext() {
        return appContext;
    }
}
