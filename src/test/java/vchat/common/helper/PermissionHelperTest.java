/*
 * Checks that PermissionHelper reports a request for the camera and microphone groups to its
 * success listener when the application already holds both permissions behind them. The test
 * builds a bare activity and wires each listener to a field. It then pumps the main looper until
 * one listener fires or five seconds pass.
 */
package vchat.common.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A permission group asked for by a screen is granted when all its permissions are.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {

    /**
     * Set only by the success listener, so it stays null until that runs; the wait loop polls it.
     */
    private String granted;
    private String failed;

    @Test
    public void grantedGroupsReachTheSuccessListener() throws InterruptedException {
        // Granted before the request, so the helper finds both permissions already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionHelper helper = new PermissionHelper(activity);
        helper.setSuccessListener(groups -> granted = groups);
        helper.setFailListener((groups, message, type) -> failed = groups);

        helper.request(Manifest.permission_group.CAMERA, Manifest.permission_group.MICROPHONE);
        // The check runs on a worker, then answers on the main thread.
        long end = System.currentTimeMillis() + 5000;
        // Each pass drains what the worker posted to the main looper, and the sleep lets the
        // worker thread move on between passes.
        while (granted == null && failed == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        // The listener receives the requested group names joined by a comma, in the order they
        // were asked for.
        assertEquals(Manifest.permission_group.CAMERA + "," + Manifest.permission_group.MICROPHONE, granted);
        assertNull(failed);
    }
}
