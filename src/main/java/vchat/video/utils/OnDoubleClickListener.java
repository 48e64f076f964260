/*
 * Detects single and double taps from ACTION_DOWN events alone and reports them through
 * DoubleClickCallback. Every down calls onTouchDown, and the first down of a pair calls
 * onFirstClick. A second down within 300 ms calls onDoubleClick and resets the count. It returns
 * false so the view's own touch handling still runs.
 */
package vchat.video.utils;

import android.view.MotionEvent;
import android.view.View;

public class OnDoubleClickListener implements View.OnTouchListener {

    private int clickCount = 0;
    private long lastClickTime = 0;
    private final DoubleClickCallback callback;

    public OnDoubleClickListener(DoubleClickCallback callback) {
        this.callback = callback;
    }

    public interface DoubleClickCallback {
        void onTouchDown();
        void onFirstClick();
        void onDoubleClick();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (this.callback != null) {
                this.callback.onTouchDown();
            }
            ++clickCount;
            if (clickCount == 1) {
                lastClickTime = System.currentTimeMillis();
                if (this.callback != null) {
                    this.callback.onFirstClick();
                }
            } else if (clickCount == 2) {
                long now = System.currentTimeMillis();
                long doubleClickDelay = now - lastClickTime;
                // With downs at 0 ms and 250 ms the pair is a double click; at 0 and 400 ms the
                // second down starts a new pair and fires onFirstClick again.
                if (doubleClickDelay < 300) {
                    if (this.callback != null) {
                        this.callback.onDoubleClick();
                    }
                    clickCount = 0;
                    lastClickTime = 0;
                } else {
                    lastClickTime = now;
                    clickCount = 1;
                    if (this.callback != null) {
                        this.callback.onFirstClick();
                    }
                }
            }
        }
        return false;
    }
}
