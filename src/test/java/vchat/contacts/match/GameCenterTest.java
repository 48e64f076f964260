/*
 * Drives the app from its launcher intent to MainActivity, waits until Discover's lucky-games tile
 * has a click listener, and taps it to open GameCenterActivity. It then waits until all seven game
 * icons hold bitmaps. For two of the icons it checks that a tap starts a WebActivity loading that
 * game's own H5 page, and that pressing back finishes only the web screen. Screens.nextStarted and
 * Screens.open turn each started intent into the activity the test works with.
 */
package vchat.contacts.match;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import backend.Backend;
import vchat.common.web.view.WebActivity;
import vchat.contacts.R;
import vchat.contacts.Relations;
import vchat.faceme.MainActivity;
import vchat.faceme.Screens;

/**
 * The native game center, opened from Discover's lucky-games tile while its H5 page is off.
 */
@RunWith(RobolectricTestRunner.class)
public class GameCenterTest {
    private Application app;
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = Backend.start(app.getString(R.string.api_host));
        Relations.newProcess();
    }

    @Test
    public void showsTheServersSevenGamesEachOpeningItsOwnPage() throws Exception {
        // The user is logged in before launch; the test then opens the next started intent as
        // MainActivity.
        Screens.logIn(backend, "890000911", "Gamer", 1);
        Screens.launch(Screens.launcherIntent());
        MainActivity home = Screens.open(Screens.nextStarted());
        View lucky = home.findViewById(R.id.luckygame_icon_old);
        // The tile only gets a click listener once the config named in the wait message has
        // arrived, so tapping earlier would do nothing.
        Screens.waitFor("the night club config", lucky::hasOnClickListeners);
        // Drains every activity start queued so far, so the nextStarted after the tap returns the
        // game center and not a screen started during launch.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens started before the tap
        }

        Screens.touchTheMiddleOf(lucky);
        GameCenterActivity center = Screens.open(Screens.nextStarted());

        int[] icons = {R.id.lucky_draw, R.id.lucky_knife, R.id.lucky_wheel, R.id.happy_scratch,
                R.id.lucky_eggs, R.id.lucky_slots, R.id.luck_spin};
        // An icon counts as ready once its ImageView holds a BitmapDrawable, and the wait lasts
        // until all seven do.
        Screens.waitFor("seven icons", () -> Arrays.stream(icons)
                .allMatch(id -> center.<ImageView>findViewById(id).getDrawable() instanceof BitmapDrawable));
        int[] tapped = {R.id.lucky_knife, R.id.luck_spin};
        // pages is matched to tapped by index: knife to the knife page, spin to the spin page.
        String[] pages = {"/h5/game_lucky_knife.html", "/h5/game_lucky_spin.html"};
        for (int i = 0; i < tapped.length; i++) {
            Screens.tap(center.findViewById(tapped[i]));
            WebActivity web = Screens.open(Screens.nextStarted());
            // Robolectric's shadow of the WebView records the last URL it was asked to load.
            String page = shadowOf(web.getWebDelegate().getWebView()).getLastLoadedUrl();
            assertTrue(page, page.contains(pages[i]));
            // Back has to finish the web screen while the game center stays open, so the loop's
            // next tap goes to the same center.
            web.onBackPressed();
            assertTrue(web.isFinishing());
            assertFalse(center.isFinishing());
        }
    }
}
