/*
 * Tests where the launcher screen sends each kind of start, from the real Application against the
 * backend started before each test. Every test begins as a fresh install, with the user store
 * cleared and the config's login section on. A guest goes to the login screen, a user with an
 * incomplete profile to profile fill and a complete one to home. Other tests check the open ad
 * from the start config, links a cold start carries, and invite links that queue a main page.
 * Screens.nextStarted reads the screen each launch starts.
 */
package vchat.faceme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.blankj.utilcode.util.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import backend.Backend;
import vchat.account.login.view.LoginActivity;
import vchat.common.ad.openad.OpenAdManager;
import vchat.common.manager.ConfigManager;
import vchat.common.manager.InviteNewManager;
import vchat.common.manager.SchemeManager;
import vchat.common.manager.UserManager;
import vchat.contacts.Relations;

/**
 * The program's start: the launcher screen through the real Application against the backend
 * stand-in, and where it sends guests and users.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        backend = Backend.start(app.getString(R.string.api_host));
        // On by default; one test turns it off to see every user sent to profile fill.
        backend.config.setLoginSection(true);
        // A fresh install: no user saved by an earlier test.
        SPUtils.getInstance("user").clear();
        Relations.newProcess();
    }

    @Test
    public void guestStartEndsOnTheLoginScreen() throws Exception {
        Screens.launch(Screens.launcherIntent());

        Intent next = Screens.nextStarted();
        // Nobody is saved, so the launch goes to the login screen.
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = Screens.open(next);
        assertNotNull(login.findViewById(R.id.tv_login_mobile));
    }

    @Test
    public void theOpenAdOfTheStartConfigShowsAtTheNextLaunchAndTheLaunchGoesOn() throws Exception {
        // The first launch ends on login. newProcess then stands for a restart, and the next
        // launch is where the ad is expected.
        Screens.launch(Screens.launcherIntent());
        assertEquals(LoginActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        Relations.newProcess();
        try {
            Screens.open(Screens.launcherIntent());
            // The ad loads in the background, so the test waits until one is ready.
            Screens.waitFor("the open ad to load", () -> OpenAdManager.getInstance().getReadyAd() != null);

            // The ad does not block the start: login is still the next screen.
            assertEquals(LoginActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
            boolean shown = false;
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                // The ad counts as shown when some log line carries both markers.
                shown |= item.msg.contains("ad_show") && item.msg.contains("open-google");
            }
            assertTrue("the open ad was shown", shown);
        } finally {
            // Released even when an assertion fails, so no later test finds an ad already loaded.
            OpenAdManager.getInstance().releaseAd();
        }
    }

    @Test
    public void userWithoutNicknameIsSentToProfileFill() throws Exception {
        String fill = Screens.destinationOf("/personal/personal/fill");
        // An empty nickname makes the profile incomplete.
        Screens.logIn(backend, "810000101", "", 0);

        Screens.launch(Screens.launcherIntent());

        assertEquals(fill, Screens.nextStarted().getComponent().getClassName());
    }

    @Test
    public void userWithCompleteProfileGoesHome() throws Exception {
        String home = Screens.destinationOf("/app/home");
        Screens.logIn(backend, "810000102", "Mali", 2);

        Screens.launch(Screens.launcherIntent());

        assertEquals(home, Screens.nextStarted().getComponent().getClassName());
    }

    @Test
    public void withoutLoginConfigEveryUserFillsTheProfile() throws Exception {
        String fill = Screens.destinationOf("/personal/personal/fill");
        Screens.logIn(backend, "810000103", "Somchai", 1);
        // Switched off after login, so only this launch's fetched config lacks the login section.
        backend.config.setLoginSection(false);

        Screens.launch(Screens.launcherIntent());
        // Waits until the fetched config has replaced the earlier one before checking where the
        // launch went.
        Screens.waitFor("the config without its login section", () -> ConfigManager.getInstance().getConfigInfo().login == null);

        assertEquals(fill, Screens.nextStarted().getComponent().getClassName());
    }

    @Test
    public void aColdStartOpensTheLinkItWasStartedWith() throws Exception {
        Screens.logIn(backend, "839330201", "Lek", 1);
        // Lek's IM id and user id are kept before Mai logs in; Mai is the user who opens links to
        // Lek.
        String peer = UserManager.getInstance().getUserInfo().ryId;
        long peerId = UserManager.getInstance().getUserInfo().userId;
        Screens.logIn(backend, "839330202", "Mai", 2);
        SchemeManager links = SchemeManager.getInstance();

        // A tapped push's route: the app starts at its launch screen and home opens the route.
        for (String route : new String[]{links.buildPrivateConversationUrl(peer), links.buildGroupConversationUrl("9104"),
                links.buildContactDetailUrl(String.valueOf(peerId))}) {
            Relations.newProcess();
            Screens.launch(Screens.launcherIntent().putExtra("hellow_route", route));
            // Opening the next screen (home) makes it start the link, whose data must equal the
            // route unchanged.
            Screens.open(Screens.nextStarted());
            assertEquals(route, Screens.openLink(Screens.nextStarted()).getIntent().getDataString());
        }
        // A main-page link starts the launch screen itself; home's discover tab takes it.
        Relations.newProcess();
        Screens.launch(new Intent(Intent.ACTION_VIEW, Uri.parse(links.buildMainPageUrl("share", "MP04"))));
        // A main-page link is kept pending at the launch screen, not opened there.
        assertTrue(links.hasPendingMainPage());
        Screens.open(Screens.nextStarted());
        // Opening home hands the pending main page to its discover tab, which takes it.
        assertFalse(links.hasPendingMainPage());
    }

    @Test
    public void inviteLinkBecomesThePendingMainPage() throws Exception {
        // Clears any link an earlier test left pending.
        SchemeManager.getInstance().clearPendingScheme();
        Intent link = Screens.launcherIntent().setAction(Intent.ACTION_VIEW)
                .setData(Uri.parse("https://invite.example/open?from=share&invite_code=K7Q2"));

        Screens.launch(link);

        assertTrue(SchemeManager.getInstance().hasPendingMainPage());
        // The link's from and invite_code query values are stored by the invite manager.
        assertEquals("share", InviteNewManager.Companion.getInviteFrom());
        assertEquals("K7Q2", InviteNewManager.Companion.getInviteCode());
    }

    @Test
    public void inviteLinkWithAnEmptyPartQueuesNothing() throws Exception {
        SchemeManager.getInstance().clearPendingScheme();
        Intent link = Screens.launcherIntent().setAction(Intent.ACTION_VIEW)
                .setData(Uri.parse("https://invite.example/open?from=share&invite_code="));

        Screens.launch(link);

        // With invite_code present but empty, no main page is queued.
        assertFalse(SchemeManager.getInstance().hasPendingMainPage());
    }
}
