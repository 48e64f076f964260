/*
 * Logs a user in, calls the app's logout helper, then checks three results: the login screen
 * starts next, an already open screen is finishing, and the user manager no longer reports a
 * login. It then starts a fresh process and requires the launcher intent to lead to login as well,
 * so the logout has to outlast the in-memory state.
 */
package vchat.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;
import vchat.account.R;
import vchat.account.login.view.LoginActivity;
import vchat.common.manager.UserManager;
import vchat.common.util.FMUtil;
import vchat.faceme.Screens;

/**
 * Logout leaves every screen for the login screen, and the app started again stays logged out.
 */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Test
    public void logoutReturnsToLoginAndARestartStaysThere() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Backend backend = Backend.start(app.getString(R.string.api_host));
        Screens.newProcess();
        Screens.logIn(backend, "810000201", "Noi", 2);
        // A bare activity that logout knows nothing specific about; asserting it is finishing
        // shows that logout closes every open screen, not only its own.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

        FMUtil.logoutSafely();

        assertEquals(LoginActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertFalse(UserManager.getInstance().isLoggedIn());

        // After the fresh process, only what logout left behind decides the route, and the
        // launcher intent must still resolve to the login screen.
        Screens.newProcess();
        Screens.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        assertEquals(LoginActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
    }
}
