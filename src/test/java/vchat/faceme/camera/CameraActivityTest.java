/*
 * Drives the camera screen as a caller would: a plain activity navigates to its route for a
 * result, and the intent recorded on that activity's shadow builds the screen. The test waits for
 * the camera view, presses the shutter, checks which buttons show, saves, and reads the returned
 * file path back as a 640 by 480 bitmap.
 */
package vchat.faceme.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.cameraview.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileInputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The camera screen (/camera/camera): a photo taken, looked at, and saved comes back to the
 * screen that asked for it as a file.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraActivityTest {

    @Test
    public void takenPhotoIsSavedAndReturned() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Navigating with a request code from this activity goes through startActivityForResult,
        // which its shadow records with the intent; Robolectric opens nothing itself, so the
        // screen is built by hand below.
        Activity profile = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.getInstance().build("/camera/camera").navigation(profile, 300);
        Intent intent = shadowOf(profile).getNextStartedActivityForResult().intent;
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, intent).setup().visible().get();

        View shutter = camera.findViewById(R.id.mIvCamera);
        // The shutter is pressed only once the camera view has a background.
        waitFor(() -> ((com.google.android.cameraview.CameraView) camera.findViewById(R.id.mCameraView)).getBackground() != null);
        shutter.performClick();
        waitFor(() -> camera.findViewById(R.id.mIvContent).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, camera.findViewById(R.id.mIvSave).getVisibility());
        assertEquals(View.GONE, shutter.getVisibility());

        camera.findViewById(R.id.mIvSave).performClick();
        waitFor(camera::isFinishing);

        // The result is read from the camera activity's shadow after it finishes: RESULT_OK and a
        // filePath extra naming a file that decodes.
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        String path = shadowOf(camera).getResultIntent().getStringExtra("filePath");
        Bitmap photo;
        try (InputStream in = new FileInputStream(path)) {
            photo = BitmapFactory.decodeStream(in);
        }
        assertNotNull(photo);
        assertEquals(640, photo.getWidth());
        assertEquals(480, photo.getHeight());
    }

    /**
     * Ten seconds of wall time at most; each round moves the main looper's clock 50 ms and sleeps
     * 10 ms so other threads progress. The condition is asked once more for the assert, so one met
     * just at the deadline still passes.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
