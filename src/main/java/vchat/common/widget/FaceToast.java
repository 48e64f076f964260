/*
 * Dialog styled as a toast: a transparent, undimmed, centred window that takes neither focus nor
 * touches, so the screen beneath stays usable. show schedules dismissRunnable after duration
 * milliseconds. Detaching from the window dismisses it and removes the pending runnable.
 */
package vchat.common.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import vchat.common.R;
import vchat.common.widget.dialog.BaseDialog;

public class FaceToast extends BaseDialog {

    /**
     * Milliseconds; this is read when show runs, so it must be set first, as showToast does.
     */
    long duration = 1000;
    /**
     * Created on the constructing thread's looper, so the toast must be built on a thread that has
     * one, normally the main thread.
     */
    Handler handler = new Handler();
    Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };
    private TextView contentView;

    public FaceToast(Context context) {
        super(context);
        this.initWindow();
    }

    private void initWindow() {
        setContentView(R.layout.face_toast);
        contentView = findViewById(R.id.toast_content);

        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.dimAmount = 0.0F;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        // Replaces all existing window flags with these two.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        this.getWindow().setAttributes(params);
    }

    public static void showToast(Activity activity, String content, long duration) {
        FaceToast faceToast = new FaceToast(activity);
        faceToast.contentView.setText(content);
        faceToast.duration = duration;
        faceToast.setCancelable(false);
        faceToast.setCanceledOnTouchOutside(false);
        faceToast.show();
    }

    @Override
    public void show() {
        super.show();
        handler.postDelayed(dismissRunnable, duration);
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        dismiss();
        if (handler != null && dismissRunnable != null) {
            handler.removeCallbacks(dismissRunnable);
        }
    }
}
