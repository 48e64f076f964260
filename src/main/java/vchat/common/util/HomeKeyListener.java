/*
 * Turns the system ACTION_CLOSE_SYSTEM_DIALOGS broadcast into KeyFun callbacks. HomeBtnReceiver
 * reads the "reason" extra and calls the matching method on listener. It is an inner class, so it
 * reads whatever listener its enclosing HomeKeyListener holds when a broadcast arrives. No
 * receiver is registered here.
 */
package vchat.common.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Keep;

public class HomeKeyListener {


    public interface KeyFun {
        void onHome();

        void onRecentApps();

        void onAssist();
    }


    public KeyFun listener;

    @Keep
    class HomeBtnReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                // A missing reason or an unset listener drops the broadcast; only "homekey",
                // "recentapps" and "assist" are dispatched, and any other reason is ignored.
                if (reason != null) {
                    if (listener != null) {
                        if (reason.equals("homekey")) {
                            listener.onHome();
                        } else if (reason.equals("recentapps")) {
                            listener.onRecentApps();
                        } else if (reason.equals("assist")) {
                            listener.onAssist();
                        }
                    }
                }
            }
        }
    }

}
