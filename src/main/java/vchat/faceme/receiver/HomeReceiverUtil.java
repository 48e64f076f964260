/*
 * Turns the system close-dialogs broadcast into a listener callback, but only when its "reason"
 * extra equals "homekey". register wraps the given listener in a new receiver and keeps it in one
 * static field. unregister detaches that receiver from the given context and clears the field.
 * Each register overwrites the stored receiver, so only the latest one can be removed by
 * unregister.
 */
package vchat.faceme.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class HomeReceiverUtil {

    /**
     * Holds the only receiver that unregister can reach; it is null before the first register and
     * after unregister.
     */
    private static BroadcastReceiver homeReceiver;

    private static void handleCloseDialog(Intent intent, Context context, HomeKeyListener listener) {
        // The action is assumed non-null. A broadcast without the reason extra gives null and is
        // ignored.
        if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            String reason = intent.getStringExtra("reason");
            if (reason != null && reason.equals("homekey")) {// 按下 Home 键
                if (listener != null) {
                    listener.onHomeKeyPressed();
                }
            }
        }
    }

    public static void register(Context context, HomeKeyListener listener) {
        homeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {// 广播接收器
                handleCloseDialog(intent, context, listener);
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);// 面向 Home 键
        context.registerReceiver(homeReceiver, filter);// 注册
    }

    public static void unregister(Context context) {
        if (homeReceiver != null) {
            context.unregisterReceiver(homeReceiver);
            homeReceiver = null;
        }
    }

    public interface HomeKeyListener {
        void onHomeKeyPressed();
    }
}
