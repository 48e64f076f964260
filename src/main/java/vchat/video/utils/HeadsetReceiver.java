package vchat.video.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.greenrobot.eventbus.EventBus;

import vchat.common.event.HeadsetEvent;

/**
 * Tells the call screen when a headset is plugged in (state 1) or out (state 0). A new receiver
 * listens; once its screen sets stopped it passes nothing on.
 */
public class HeadsetReceiver extends BroadcastReceiver {
    public static boolean stopped = false;

    public HeadsetReceiver() {
        stopped = false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (stopped || !Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
            return;
        }
        EventBus.getDefault().post(new HeadsetEvent(intent.getIntExtra("state", 0)));
    }
}
