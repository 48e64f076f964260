/*
 * Drives a paid video match from start to finish under Robolectric and checks the summary dialog
 * that home shows once the date is hung up. setUp starts a new backend on the app's API host and
 * logs in two users: the peer first, then the user under test, so the session left in UserManager
 * is the second one. tearDown takes that user out of any match. The test opens home, has the peer
 * search through a direct backend request, starts a match from the match screen and waits for the
 * diamond charge. It then hangs up, reads the McnMatchEndDialog through summary, and recreates
 * home to check that the dialog is gone.
 */
package vchat.video.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicInteger;

import backend.Backend;
import vchat.common.R;
import vchat.common.manager.UserManager;
import vchat.common.manager.VipManager;
import vchat.common.pay.PaySession;
import vchat.common.provider.PageNavigation;
import vchat.common.widget.dialog.McnMatchEndDialog;
import vchat.contacts.Relations;
import vchat.faceme.MainActivity;
import vchat.faceme.Screens;
import vchat.video.date.VideoDateActivity;

/**
 * The summary of a paid video match, shown over home once the date ends: who it was with, the
 * match's validity and what it cost.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchEndSummaryTest {

    /**
     * A counter shared across tests, so each setUp logs in with phone numbers not used before: the
     * first pair is 830000701 and 830000702.
     */
    private static final AtomicInteger PHONES = new AtomicInteger(830000700);

    private Backend backend;
    /**
     * User ids are read from UserManager right after each login, because UserManager only exposes
     * the session that is current.
     */
    private long me;
    private long peer;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        backend = Backend.start(app.getString(R.string.api_host));
        Relations.newProcess();
        // The order matters: the second login replaces the first as the current session, so every
        // later client call is made as the user under test.
        Screens.logIn(backend, String.valueOf(PHONES.incrementAndGet()), "Bea", 2);
        peer = UserManager.getInstance().getUserInfo().userId;
        Screens.logIn(backend, String.valueOf(PHONES.incrementAndGet()), "Al", 1);
        me = UserManager.getInstance().getUserInfo().userId;
    }

    @After
    public void tearDown() {
        // Runs even after a failed assertion, so the user is taken out of any match left open.
        Screens.leaveAnyMatch(backend, me);
    }

    /** The other user's client starts a search with a straight request to the backend. */
    private void peerSearches() throws Exception {
        // The peer's search has to be on the server before the user taps match, so that the server
        // has a partner to pair with.
        JsonObject params = new JsonObject();
        params.addProperty("filter_sex", 0);
        params.addProperty("uid", peer);
        Screens.post(backend, "/xchat/user/userApi/GetVideoMatchUsers", params);
    }

    @Test
    public void aPaidMatchEndsWithItsSummaryOverHome() throws Exception {
        // With the free matches used up, the match costs diamonds.
        backend.video.useFreeMatches(me);
        // Grants the difference to 500. For example, a balance of 120 gets 380, which gives the
        // 490 checked after a 10-diamond charge.
        backend.pay.grantDiamonds(me, 500 - backend.pay.diamonds(me));
        // A bare activity acts as the caller of the navigation. The home intent it starts is taken
        // from Screens.nextStarted and built with a controller, which is kept so it can be
        // recreated later.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PageNavigation.navigateToHomeTab(from, MainActivity.TAB_DISCOVER);
        ActivityController<MainActivity> homeScreen = Robolectric.buildActivity(MainActivity.class, Screens.nextStarted()).setup().visible();
        Screens.settle(backend);
        MainActivity home = homeScreen.get();

        peerSearches();
        VideoMatchingActivity matching = Screens.open(new Intent(RuntimeEnvironment.getApplication(), VideoMatchingActivity.class));
        TextView price = matching.findViewById(vchat.video.R.id.price_match);
        // The price must read 10 before the tap, which fixes the charge the later wait expects.
        Screens.waitFor("the match price", () -> "10".contentEquals(price.getText()));
        Screens.tap(matching.findViewById(vchat.video.R.id.iv_video_match));
        Intent next;
        // Intents started before the date screen's intent are skipped and dropped.
        do {
            next = Screens.nextStarted();
        } while (!VideoDateActivity.class.getName().equals(next.getComponent().getClassName()));
        VideoDateActivity date = Screens.open(next);
        // 500 − 10 = 490. Hanging up only after this point means the charge has reached the server
        // first.
        PaySession.waitFor("the match's charge", () -> backend.pay.diamonds(me) == 490);

        Screens.tap(date.findViewById(vchat.video.R.id.iv_hang_up));

        // The fragment can be attached before its view exists, so the wait checks both.
        PaySession.waitFor("the summary", () -> summary(home) != null && summary(home).getView() != null);
        View view = summary(home).getView();
        assertEquals("Bea", ((TextView) view.findViewById(R.id.name)).getText().toString());
        TextView cost = view.findViewById(R.id.cost_value);
        assertEquals(View.VISIBLE, cost.getVisibility());
        // The cost field only needs to contain the 10 diamonds, whatever wording surrounds it.
        assertTrue(cost.getText().toString().contains("10"));
        assertTrue(((TextView) view.findViewById(R.id.tv_status)).getText().length() > 0);

        // Home comes back from a rotation; the match the summary told of went with the old screen.
        homeScreen.recreate();
        // Runs the main looper so that the recreated home has restored or dismissed its fragments
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(summary(homeScreen.get()));
    }

    /**
     * Returns the first McnMatchEndDialog among home's top-level fragments, or null. Child
     * fragment managers are not searched.
     */
    private static McnMatchEndDialog summary(MainActivity home) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof McnMatchEndDialog) {
                return (McnMatchEndDialog) fragment;
            }
        }
        return null;
    }
}
