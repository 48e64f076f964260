/*
 * Writes float-window error messages to the Android log under one tag.
 */
package vchat.common.floatwindow;

import android.util.Log;

class LogUtil {

    static void logError(String msg) {
        Log.e("FloatWindow", msg);
    }
}
