/*
 * Tests CameraButton's touch handling by reading the states it passes to its press listener.
 * button() lays the view out at 600 by 300 px, so a touch at the ring's centre lands inside it.
 * Every reported state is kept in order in states, and the last entry is the current state.
 */
package vchat.common.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The round capture button: a tap takes a photo (state 1), a press held past the long-press time
 * starts recording (state 2).
 */
@RunWith(RobolectricTestRunner.class)
public class CameraButtonTest {

    /**
     * The press listener fills this list in call order; the tests read its last entry or count how
     * often one value appears.
     */
    private final List<Integer> states = new ArrayList<>();

    private CameraButton button() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        CameraButton button = new CameraButton(activity, null);
        activity.setContentView(button, new FrameLayout.LayoutParams(600, 300));
        // Measure and layout are run by hand so the ring has real bounds before any touch is sent.
        button.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        button.layout(0, 0, 600, 300);
        button.setPressListener(states::add);
        return button;
    }

    /**
     * The touch point is the centre of the ring's bounds in its parent, taken at the current
     * uptime with no meta state.
     */
    private static MotionEvent at(View ring, int action) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, (ring.getLeft() + ring.getRight()) / 2f,
                (ring.getTop() + ring.getBottom()) / 2f, 0);
    }

    @Test
    public void tapTakesAPhoto() {
        CameraButton button = button();
        View ring = button.findViewById(vchat.common.R.id.cpb);

        button.dispatchTouchEvent(at(ring, MotionEvent.ACTION_DOWN));
        button.dispatchTouchEvent(at(ring, MotionEvent.ACTION_UP));
        // Idling runs anything the button posted on release before the state is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Integer.valueOf(1), states.get(states.size() - 1));
    }

    @Test
    public void heldPressStartsRecording() {
        CameraButton button = button();
        button.setTotalProgress(10_000);
        View ring = button.findViewById(vchat.common.R.id.cpb);

        button.dispatchTouchEvent(at(ring, MotionEvent.ACTION_DOWN));
        // Half the long-press timeout after the press, the button reports state 0 and is not yet
        // recording.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() / 2));
        assertEquals(Integer.valueOf(0), states.get(states.size() - 1));
        // Another full timeout brings the total to 1.5 times the long-press time, past the
        // threshold.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout()));

        assertEquals(Integer.valueOf(2), states.get(states.size() - 1));
        // The held finger moving inside the ring keeps recording, reported once.
        button.dispatchTouchEvent(at(ring, MotionEvent.ACTION_MOVE));
        // Moving inside the ring must not report state 2 a second time.
        assertEquals(1, Collections.frequency(states, 2));
    }
}
