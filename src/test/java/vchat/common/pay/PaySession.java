package vchat.common.pay;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import backend.Backend;
import vchat.common.entity.response.UserInfo;
import vchat.common.manager.UserManager;
import vchat.faceme.R;
import vchat.faceme.Screens;

/**
 * What the pay and ad tests share: the backend, a new user logged in through Screens.logIn,
 * waiting for the app's workers, finding views by text.
 */
public final class PaySession {

    /** The backend keeps its accounts for the process: each login takes a new account. */
    private static final AtomicInteger nextAccount = new AtomicInteger(8_100_000);

    private PaySession() {
    }

    public static Backend backend() {
        Application app = RuntimeEnvironment.getApplication();
        return Backend.start(app.getString(R.string.api_host));
    }

    /** Logs a new account in through the app's login (Screens.logIn) and returns its user. */
    public static UserInfo logIn(Backend backend) {
        Screens.logIn(backend, String.valueOf(nextAccount.incrementAndGet()), "Payer", 1);
        return UserManager.getInstance().getUserInfo();
    }

    /** Waits until the condition holds, running what the app posts to its main thread. */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** Lets the app's workers and main thread run for a while (nothing to wait for). */
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** The first view under root showing exactly this text, or null. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
