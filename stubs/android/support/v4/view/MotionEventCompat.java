/*
 * Each static method passes its arguments unchanged to the same-named method of the given
 * MotionEvent.
 */
package android.support.v4.view;

import android.view.MotionEvent;

/**
 * Stand-in for the support library's MotionEventCompat, which SlidingUpPanelLayout 3.4.0 reads
 * touches with (Maven has no Jetifier): the platform's MotionEvent.
 */
public final class MotionEventCompat {
    private MotionEventCompat() {
    }

    public static int findPointerIndex(MotionEvent event, int pointerId) {
        return event.findPointerIndex(pointerId);
    }

    public static int getActionIndex(MotionEvent event) {
        return event.getActionIndex();
    }

    public static int getActionMasked(MotionEvent event) {
        return event.getActionMasked();
    }

    public static int getPointerCount(MotionEvent event) {
        return event.getPointerCount();
    }

    public static int getPointerId(MotionEvent event, int pointerIndex) {
        return event.getPointerId(pointerIndex);
    }

    public static float getX(MotionEvent event, int pointerIndex) {
        return event.getX(pointerIndex);
    }

    public static float getY(MotionEvent event, int pointerIndex) {
        return event.getY(pointerIndex);
    }
}
