package android.support.v4.view;

import android.view.VelocityTracker;

/**
 * Stand-in for the support library's VelocityTrackerCompat, which SlidingUpPanelLayout 3.4.0
 * flings with (Maven has no Jetifier): the platform's VelocityTracker.
 */
public final class VelocityTrackerCompat {
    private VelocityTrackerCompat() {
    }

    public static float getXVelocity(VelocityTracker tracker, int pointerId) {
        return tracker.getXVelocity(pointerId);
    }

    public static float getYVelocity(VelocityTracker tracker, int pointerId) {
        return tracker.getYVelocity(pointerId);
    }
}
