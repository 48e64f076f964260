package com.facebook.stetho.common;

import android.util.Log;

/**
 * Stand-in for Stetho's LogUtil (Stetho is not served): debug lines under Stetho's "stetho" tag.
 */
public class LogUtil {

    private static final String TAG = "stetho";

    private LogUtil() {
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }
}
