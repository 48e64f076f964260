/*
 * Checks that NightClubManager.isInClub is false before NightClubActivity exists, true as soon as
 * it is set up, and false again after the leave button and the destroy call. Between these steps
 * it waits for the screen to show the club's price and the diamonds granted on the backend.
 */
package vchat.contacts.match;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.Backend;
import vchat.common.live.NightClubManager;
import vchat.common.manager.UserManager;
import vchat.common.manager.VipManager;
import vchat.contacts.R;
import vchat.contacts.Relations;
import vchat.faceme.Screens;

/**
 * The night club screen: while it is open the user is in the club, which the app's other parts
 * read from NightClubManager; leaving it takes them out.
 */
@RunWith(RobolectricTestRunner.class)
public class NightClubTest {

    @Test
    public void enteringTheClubPutsTheUserInItAndLeavingTakesThemOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Backend backend = Backend.start(app.getString(R.string.api_host));
        Relations.newProcess();
        Screens.logIn(backend, "7291234555", "Nia", 2);
        // Grants 300 diamonds to the logged-in user, then invalidates VipManager; the screen is
        // later expected to show exactly "300".
        backend.pay.grantDiamonds(UserManager.getInstance().getUserInfo().userId, 300);
        VipManager.Companion.getInstanceLazy().invalidate();
        assertFalse(NightClubManager.getInstance().isInClub());

        // setup() takes the activity through create, start and resume, and visible() attaches its
        // window. isInClub has to be true right after that.
        ActivityController<NightClubActivity> club = Robolectric.buildActivity(NightClubActivity.class,
                new Intent(app, NightClubActivity.class)).setup().visible();
        assertTrue(NightClubManager.getInstance().isInClub());
        TextView price = club.get().findViewById(R.id.night_club_price);
        TextView diamonds = club.get().findViewById(R.id.night_club_diamonds);
        Screens.waitFor("the club's price", () -> "100 diamonds a stage".equals(price.getText().toString()));
        Screens.waitFor("the diamonds", () -> "300".equals(diamonds.getText().toString()));

        // Tapping leave only has to finish the activity. Robolectric does not run the rest of the
        // lifecycle by itself, so pause, stop and destroy are called before checking that the user
        // is out of the club.
        Screens.tap(club.get().findViewById(R.id.night_club_leave));
        assertTrue(club.get().isFinishing());
        club.pause().stop().destroy();
        assertFalse(NightClubManager.getInstance().isInClub());
    }
}
