package io.rong.common;

import android.util.Log;

/**
 * Stand-in for RongCloud's RLog: error lines go to the Android log.
 */
public class RLog {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
