/*
 * Dialog that starts a three-second vibration on show when a vibrator is set, and on dismiss stops
 * that vibration and clears any pending handler messages.
 */
package vchat.common.widget.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Vibrator;

public class VideoCallingDialog extends BaseDialog {

    private Vibrator vibrator;
    private Handler handler;

    protected VideoCallingDialog(Context context) {
        super(context);
    }

    /**
     * Removes all callbacks and messages, then drops the handler, so repeated calls such as the
     * one from dismiss() do nothing.
     */
    public void releaseHandler() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        releaseHandler();
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    @Override
    public void show() {
        // vibrator may be unset, so it is checked before use here; the vibration
        // lasts 3000 ms.
        super.show();
        if (vibrator != null) {
            vibrator.vibrate(3 * 1000);
        }
    }
}
