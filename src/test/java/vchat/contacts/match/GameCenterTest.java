package vchat.contacts.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;
import vchat.common.manager.LocalH5Provider;
import vchat.common.web.constant.WebConstant;
import vchat.common.web.view.WebActivity;
import vchat.contacts.R;
import vchat.contacts.Relations;
import vchat.faceme.Screens;

/**
 * The native game center, opened the way the program opens it while its H5 page is off.
 */
@RunWith(RobolectricTestRunner.class)
public class GameCenterTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        backend = Backend.start(app.getString(R.string.api_host));
        Relations.newProcess();
    }

    @Test
    public void showsTheServersGamesAndOpensTheTappedOne() throws Exception {
        for (int i = 1; i <= 7; i++) {
            backend.discover.addGame(1, i, "", "https://games.test/g" + i);
        }
        Screens.logIn(backend, "890000911", "Gamer", 1);

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        LocalH5Provider.getInstance().openGameCenter(from, "", "109");
        GameCenterActivity page = Screens.open(Screens.nextStarted());

        Screens.waitFor("the games", () -> page.findViewById(R.id.lucky_knife).hasOnClickListeners());
        Screens.tap(page.findViewById(R.id.lucky_knife));
        Intent web = Screens.nextStarted();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getBundleExtra(WebConstant.KEY_BUNDLE).getString(WebConstant.KEY_URL)
                .startsWith("https://games.test/g2?lan="));
    }
}
