/*
 * Posts runnables to a handler on the main looper, so they run later on the main thread in post
 * order; postDelayed takes the delay first.
 */
package com.kevin.core.app;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread.
 */
public class AppHandler {

    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void post(Runnable runnable) {
        handler.post(runnable);
    }

    public static void postDelayed(long delayMillis, Runnable runnable) {
        handler.postDelayed(runnable, delayMillis);
    }
}
