/*
 * Drives the home screen's Me tab against a local backend, seeding the server's user record
 * (birthday, diamonds, nation, profile fields) before opening the tab and then reading the
 * rendered views. Each test logs in through the shared screen helper, calls openMeTab to reach the
 * tab, and waits for the server-fed values. The last tests leave the tab: one taps each entry and
 * checks which web page each loads, the other logs out through settings. That logout test then
 * logs a second user in and checks that the first user's diamonds are not carried over.
 */
package vchat.account.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kevin.core.imageloader.FaceImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import backend.Backend;
import vchat.account.R;
import vchat.common.manager.UserManager;
import vchat.common.provider.PageNavigation;
import vchat.common.web.view.WebActivity;
import vchat.common.widget.UserAvatarView;
import vchat.contacts.Relations;
import vchat.faceme.MainActivity;
import vchat.faceme.Screens;

/**
 * The Me tab of home: the user as the server knows them, their diamonds and VIP state, and the
 * settings it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    private Application app;
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = Backend.start(app.getString(R.string.api_host));
        Relations.newProcess();
    }

    /**
     * Must follow a login, since it reads the current user's id. It prepares the backend's
     * check-in offer for that user, then asks page navigation to open home on the Me tab from a
     * throwaway activity, and opens the intent that this starts.
     */
    private MainActivity openMeTab() throws Exception {
        backend.pay.checkInOffered(UserManager.getInstance().getUserInfo().userId);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PageNavigation.navigateToHomeTab(from, MainActivity.TAB_ME);
        return Screens.open(Screens.nextStarted());
    }

    /**
     * The view under the id must be a TextView, or the cast throws ClassCastException.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theMeTabShowsTheUserTheirAgeDiamondsAndVipState() throws Exception {
        Screens.logIn(backend, "880000401", "Rin", 2);
        long id = UserManager.getInstance().getUserInfo().userId;
        backend.account.user(id).addProperty("birthday", "07/05/1999");
        backend.pay.grantDiamonds(id, 3);
        // Whole years by integer division of days by 365: for example, 9,000 days gives 24.
        long age = ChronoUnit.DAYS.between(LocalDate.of(1999, 5, 7), LocalDate.now()) / 365;

        MainActivity home = openMeTab();

        // Age and diamonds arrive from the server, so these wait, while the name is asserted
        // directly.
        Screens.waitFor("the user's age", () -> String.valueOf(age).equals(text(home, R.id.age)));
        Screens.waitFor("the diamonds", () -> "3".equals(text(home, R.id.remaining_diamond)));
        assertEquals("Rin", text(home, R.id.name));
        assertEquals(app.getString(R.string.become_vip), text(home, R.id.item_vip_title));
    }

    /** The completion the server computes from the profile's filled fields, coloured by its band. */
    @Test
    public void theMeTabShowsHowCompleteEachUsersProfileIs() throws Exception {
        Screens.logIn(backend, "880000405", "Vee", 2);
        TextView bare = openMeTab().findViewById(R.id.complete_percent);
        Screens.waitFor("the bare profile's completion", () -> "25%".equals(bare.getText().toString()));
        // The bare profile and the fuller one must show their percentages in these two different
        // text colours, one for each completion band.
        assertEquals(0xfffd4109, bare.getCurrentTextColor());

        // A second login in the same process, with no restart in between; the fields below are
        // written to the server's record before the tab opens, so the tab can only get them from
        // the server.
        Screens.logIn(backend, "880000406", "Wan", 1);
        JsonObject user = backend.account.user(UserManager.getInstance().getUserInfo().userId);
        user.addProperty("birthday", "07/05/1999");
        user.addProperty("profile", "Likes tea");
        user.add("user_interests", JsonParser.parseString("[1, 2]"));
        TextView fuller = openMeTab().findViewById(R.id.complete_percent);
        Screens.waitFor("the fuller profile's completion", () -> "62%".equals(fuller.getText().toString()));
        assertEquals(0xff999999, fuller.getCurrentTextColor());
    }

    @Test
    public void theMeTabShowsTheFlagOfTheUsersCountry() throws Exception {
        Screens.logIn(backend, "880000404", "Sari", 2);
        // The country is set on the server record before the tab opens, so the flag shown must
        // come from the server's answer.
        backend.account.user(UserManager.getInstance().getUserInfo().userId).addProperty("nation", 3);

        FaceImageView flag = openMeTab().findViewById(R.id.flag);

        Screens.waitFor("the flag", () -> flag.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) flag.getDrawable()).getBitmap();
        // The flag must be an actual loaded bitmap, and its top-left and bottom-right pixels must
        // match.
        assertEquals(shown.getPixel(0, 0), shown.getPixel(shown.getWidth() - 1, shown.getHeight() - 1));
    }

    @Test
    public void aUserWithoutAnAvatarSeesTheDefaultOne() throws Exception {
        Screens.logIn(backend, "880000405", "Vee", 1);

        MainActivity home = openMeTab();

        Screens.waitFor("the user's name", () -> "Vee".equals(text(home, R.id.name)));
        // The drawable must be a GradientDrawable; a loaded bitmap here would fail the cast.
        Drawable shown = home.<UserAvatarView>findViewById(R.id.avatar).getAvatarView().getDrawable();
        // default_avatar: a grey disc.
        assertEquals(0xFFBDBDBD, ((GradientDrawable) shown).getColor().getDefaultColor());
    }

    @Test
    public void fromTheLauncherTheMeTabOpensItsPages() throws Exception {
        Screens.logIn(backend, "880000403", "Ploy", 2);
        Screens.launch(Screens.launcherIntent());
        MainActivity home = Screens.open(Screens.nextStarted());
        Screens.tap(home.findViewById(R.id.main_tab_me));
        // The set-cost entry must be visible on this path, or the last tap in the loop below would
        // not reach it.
        assertEquals(View.VISIBLE, home.findViewById(R.id.set_my_cost).getVisibility());

        // Parallel arrays: the entry at index i must open a page whose loaded address contains
        // pages[i]; for example, tapping the wallet entry must load an address containing
        // "/wallet.html?from=3". The two arrays must keep the same length and order.
        int[] items = {R.id.remaining_diamond, R.id.wallet, R.id.task_center, R.id.my_level, R.id.recommend, R.id.set_my_cost};
        String[] pages = {"/recharge.html?from=33", "/wallet.html?from=3", "/task.html?from=1", "/level.html?from=114",
                "/recommend.html", "/set_cost.html"};
        for (int i = 0; i < items.length; i++) {
            Screens.tap(home.findViewById(items[i]));
            WebActivity page = Screens.open(Screens.nextStarted());
            // The assertion message is the loaded address, so a failure shows which page actually
            // opened.
            String loaded = shadowOf(page.getWebDelegate().getWebView()).getLastLoadedUrl();
            assertTrue(loaded, loaded.contains(pages[i]));
        }
    }

    @Test
    public void logoutFromSettingsLeadsToLoginAndTheNextUserSeesTheirOwnDiamonds() throws Exception {
        Screens.logIn(backend, "880000402", "Tam", 1);
        backend.pay.grantDiamonds(UserManager.getInstance().getUserInfo().userId, 120);
        MainActivity home = openMeTab();
        Screens.waitFor("Tam's diamonds", () -> "120".equals(text(home, R.id.remaining_diamond)));

        Screens.tap(home.findViewById(R.id.setting));
        Intent next = Screens.nextStarted();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        SettingActivity settings = Screens.open(next);
        Screens.tap(settings.findViewById(R.id.setting_logout));
        // Logout asks for confirmation first; pressing the dialog's OK button is what carries it
        // out.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();

        assertEquals(LoginActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        assertFalse(UserManager.getInstance().isLoggedIn());
        // Both the home screen and the settings screen must close, not just the one the user
        // tapped in.
        assertTrue(home.isFinishing() && settings.isFinishing());

        // A different user with a different diamond count: seeing 7 rather than 120 shows the tab
        // reloads for the new user instead of keeping Tam's figure.
        Screens.logIn(backend, "880000403", "Uma", 2);
        backend.pay.grantDiamonds(UserManager.getInstance().getUserInfo().userId, 7);
        MainActivity hers = openMeTab();
        Screens.waitFor("Uma's diamonds", () -> "7".equals(text(hers, R.id.remaining_diamond)));
    }
}
