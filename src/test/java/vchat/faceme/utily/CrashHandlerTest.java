/*
 * Checks that the default uncaught-exception handler is the app's CrashHandler. Handing it a
 * throwable must start CrashActivity with the stack trace in the "crash" extra, and the activity
 * then keeps showing that text in a dialog.
 */
package vchat.faceme.utily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A crash nothing in the app caught opens the crash screen with its stack trace.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void uncaughtCrashOpensTheCrashScreenWithItsText() {
        Application app = RuntimeEnvironment.getApplication();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof CrashHandler);

        // The handler is called directly with an unstarted thread, so the test thread keeps
        // running.
        handler.uncaughtException(new Thread("worker"), new IllegalStateException("profile not loaded"));

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CrashActivity.class.getName(), intent.getComponent().getClassName());
        String crash = intent.getStringExtra("crash");
        // The trace begins with the exception's toString and names this test method, because the
        // exception was created here.
        assertTrue(crash, crash.startsWith("java.lang.IllegalStateException: profile not loaded"));
        assertTrue(crash, crash.contains("CrashHandlerTest.uncaughtCrashOpensTheCrashScreenWithItsText"));

        CrashActivity screen = Robolectric.buildActivity(CrashActivity.class, intent).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(screen.isFinishing());
        // The dialog shows the same trace after a fixed prefix. The screen stays open while the
        // dialog is up.
        assertEquals("1.0.2_" + crash, shadowOf(dialog).getMessage().toString());
    }
}
