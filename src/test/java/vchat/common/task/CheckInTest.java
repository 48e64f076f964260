/*
 * Checks the daily check-in offered on the home screen against the backend, whose pay clock is
 * pinned so that "a day" is fixed. A user logs in before each test and the clock goes back to the
 * system clock after it. The test opens home, finds the shown check-in dialog among the fragments,
 * taps its button and checks the label, the toast and the diamond balance. Home is then reopened
 * on the same day, where nothing may be offered, and again one day later, where the second
 * check-in adds its larger reward.
 */
package vchat.common.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static vchat.common.pay.PaySession.click;
import static vchat.common.pay.PaySession.waitFor;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Clock;
import java.time.Instant;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;

import backend.Backend;
import vchat.common.entity.response.UserInfo;
import vchat.common.pay.PaySession;
import vchat.faceme.MainActivity;
import vchat.faceme.R;
import vchat.faceme.Screens;

/**
 * The daily check-in: offered once a day as home starts, and the day's reward credited once.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckInTest {

    /**
     * A fixed instant, read in UTC, that serves as the first day of the check-in run.
     */
    private static final Instant DAY_ONE = Instant.parse("2026-03-02T10:00:00Z");

    private Backend backend;
    private UserInfo user;

    @Before
    public void setUp() {
        backend = PaySession.backend();
        // The clock is set before logging in so everything the backend records for this user uses
        // the fixed day.
        backend.pay.setClock(Clock.fixed(DAY_ONE, ZoneId.of("UTC")));
        user = PaySession.logIn(backend);
    }

    @After
    public void tearDown() {
        // The backend clock is put back to real time so later tests are not left on the fixed day.
        backend.pay.setClock(Clock.systemDefaultZone());
    }

    /**
     * Returns the first TaskCheckDialog that has a view, or null; requiring a view skips dialog
     * fragments that are not yet shown or have been torn down.
     */
    private static TaskCheckDialog dialogOf(MainActivity home) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TaskCheckDialog && fragment.getView() != null) {
                return (TaskCheckDialog) fragment;
            }
        }
        return null;
    }

    /** Opens the home screen, which runs the check. */
    private static MainActivity openHome() throws Exception {
        return Screens.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    @Test
    public void theDailyCheckInRewardsOncePerDay() throws Exception {
        MainActivity home = openHome();
        waitFor("the check-in to be offered", () -> dialogOf(home) != null);
        TextView button = dialogOf(home).getView().findViewById(R.id.btn_check_in);
        assertEquals(home.getString(R.string.task_check_in), button.getText().toString());

        click(button);
        waitFor("the check-in", () -> !button.isEnabled());
        assertEquals(home.getString(R.string.task_checked_in), button.getText().toString());
        // The toast's reward text is the string resource filled with "5 diamonds", which must
        // match the 5 credited below.
        assertEquals(home.getString(R.string.task_check_in_reward, "5 diamonds"), ShadowToast.getTextOfLatestToast());
        assertEquals(5, backend.pay.diamonds(user.userId));

        // The same day: not offered again, nothing more credited.
        MainActivity again = openHome();
        // Absence can't be waited for, so pending work is given time to run before checking that
        // no dialog came up.
        PaySession.settle(1000);
        assertNull(dialogOf(again));
        assertEquals(5, backend.pay.diamonds(user.userId));

        // The next day: day 2 of the run.
        backend.pay.setClock(Clock.fixed(DAY_ONE.plus(1, ChronoUnit.DAYS), ZoneId.of("UTC")));
        MainActivity nextDay = openHome();
        waitFor("the next day's check-in", () -> dialogOf(nextDay) != null);
        TextView nextButton = dialogOf(nextDay).getView().findViewById(R.id.btn_check_in);
        click(nextButton);
        waitFor("the second check-in", () -> !nextButton.isEnabled());
        // 15 is the 5 from the first day plus 10 credited for the second day.
        assertEquals(15, backend.pay.diamonds(user.userId));
    }
}
