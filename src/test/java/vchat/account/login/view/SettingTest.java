/*
 * Drives the settings screen against a local backend: entering another user's invite code, sharing
 * one's own code, and deleting the account. Invite-code tests switch users by starting a fresh
 * process and logging in again; each screen's own code is read through shownCode, and codes are
 * entered through submit, which waits for the expected refusal toast when there is one. Results
 * are checked on the screen, on a newly opened screen and in the backend: the inviter's name, the
 * reward and the balance. Sharing follows the shared address over HTTP to its redirect, and
 * deletion is checked against the server's record and session.
 */
package vchat.account.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

import backend.Backend;
import vchat.account.R;
import vchat.common.manager.UserManager;
import vchat.contacts.Relations;
import vchat.faceme.LaunchActivity;
import vchat.faceme.Screens;

/**
 * The settings screen's actions: entering a friend's invite code, sharing one's own and deleting the account.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    private Application app;
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = Backend.start(app.getString(R.string.api_host));
        Relations.newProcess();
    }

    private SettingActivity openSettings() throws Exception {
        return Screens.open(new Intent(app, SettingActivity.class));
    }

    private static String text(SettingActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The code the screen shows as the user's own, once loaded. */
    private String shownCode(SettingActivity screen) throws InterruptedException {
        // Formatting the string resource with an empty argument gives the label's fixed text,
        // whose length is the number of characters to skip before the code.
        String prefix = app.getString(R.string.setting_invite_code, "");
        // The label is ready once it is longer than that fixed text. The code is taken to be
        // everything after it: with a fixed text of n characters, substring(n) is the code.
        Screens.waitFor("the invite code", () -> text(screen, R.id.setting_invite_code).length() > prefix.length());
        return text(screen, R.id.setting_invite_code).substring(prefix.length());
    }

    private void submit(SettingActivity screen, String code, String refusal) throws InterruptedException {
        // Old toasts are cleared so that a toast from an earlier submit cannot satisfy this wait.
        ShadowToast.reset();
        Screens.type(screen.findViewById(R.id.setting_invite_edit), code);
        Screens.tap(screen.findViewById(R.id.setting_invite_submit));
        // With a null refusal the call returns right after tapping; the caller waits for the
        // success it expects itself.
        if (refusal != null) {
            Screens.waitFor("the refusal", () -> refusal.equals(ShadowToast.getTextOfLatestToast()));
            // Waiting for the submit button to be enabled again means the request has finished
            // before the next submit.
            Screens.waitFor("the submit button back", () -> screen.findViewById(R.id.setting_invite_submit).isEnabled());
        }
    }

    @Test
    public void aFriendsInviteCodeIsAcceptedOnceAndCreditsItsOwner() throws Exception {
        Screens.logIn(backend, "880000421", "Ava", 2);
        long ava = UserManager.getInstance().getUserInfo().userId;
        String avaCode = shownCode(openSettings());

        Relations.newProcess();
        Screens.logIn(backend, "880000422", "Ben", 1);
        SettingActivity settings = openSettings();
        // A second screen opened before any code is entered; later it still shows the input field,
        // so it can be used to try the code twice.
        SettingActivity olderSettings = openSettings();
        String benCode = shownCode(settings);
        shownCode(olderSettings);

        // Refusal order: an unknown code, then Ben's own code, and only then Ava's valid code.
        submit(settings, "NOSUCH1", "no such invite code");
        submit(settings, benCode, "this is your own invite code");
        submit(settings, avaCode, null);
        Screens.waitFor("the inviter", () -> settings.findViewById(R.id.setting_inviter).getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.setting_inviter, "Ava"), text(settings, R.id.setting_inviter));
        // Once a code is accepted, the inviter's name is shown and the input field is hidden.
        assertEquals(View.GONE, settings.findViewById(R.id.setting_invite_input).getVisibility());
        // A screen opened before still offers the field; the code is not taken twice.
        submit(olderSettings, avaCode, "you have entered an invite code already");
        // A screen opened after acceptance must load the inviter from the server and hide the
        // input from the start.
        SettingActivity reopened = openSettings();
        Screens.waitFor("the inviter on a new screen", () -> reopened.findViewById(R.id.setting_inviter).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, reopened.findViewById(R.id.setting_invite_input).getVisibility());

        Relations.newProcess();
        Screens.logIn(backend, "880000421", "Ava", 2);
        SettingActivity avaSettings = openSettings();
        Screens.waitFor("Ava's reward", () -> avaSettings.findViewById(R.id.setting_invite_reward).getVisibility() == View.VISIBLE);
        // The reward label is formatted with "1", and the backend's invite balance for Ava is
        // exactly 1.0, with zero tolerance.
        assertEquals(app.getString(R.string.setting_invite_reward, "1"), text(avaSettings, R.id.setting_invite_reward));
        assertEquals(1.0, backend.profile.inviteBalance(ava), 0.0);
    }

    /** The address the share carries leads the browser to the app's invite link with the user's code. */
    @Test
    public void theSharedAddressLeadsToTheAppsInviteLink() throws Exception {
        Screens.logIn(backend, "880000424", "Dee", 2);
        SettingActivity settings = openSettings();
        String code = shownCode(settings);

        Screens.tap(settings.findViewById(R.id.setting_share));
        // The share starts an activity for result whose intent carries the actual send intent
        // under EXTRA_INTENT.
        Intent send = shadowOf(settings).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is split on CRLF, and its second line is the address to open.
        HttpURLConnection page = (HttpURLConnection) new URL(send.getStringExtra(Intent.EXTRA_TEXT).split("\r\n")[1]).openConnection();
        // Redirects are not followed, so the Location header of the first response can be read;
        // getHeaderField sends the request.
        page.setInstanceFollowRedirects(false);
        String link = page.getHeaderField("Location");

        assertEquals("mimo://com.mimo.likee.chat/mainpage?from=invite&invite_code=" + code, link);
        // A browsable VIEW intent for that link must resolve to the launch activity, so opening
        // the link from a browser starts the app.
        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(LaunchActivity.class.getName(), app.getPackageManager().resolveActivity(browser, 0).activityInfo.name);
    }

    @Test
    public void aDeletedAccountIsLoggedOutAndItsSessionIsGone() throws Exception {
        Screens.logIn(backend, "880000423", "Cal", 1);
        long cal = UserManager.getInstance().getUserInfo().userId;
        String token = UserManager.getInstance().getUserInfo().token;
        SettingActivity settings = openSettings();

        Screens.tap(settings.findViewById(R.id.setting_delete));
        // Deletion needs confirmation in a dialog; pressing OK carries it out.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();

        assertEquals(LoginActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        assertFalse(UserManager.getInstance().isLoggedIn());
        assertTrue(settings.isFinishing());
        // The backend no longer holds a record for the deleted user's id.
        assertEquals(null, backend.account.user(cal));
        // The old token, saved before deletion, must get the answer code 2006 from the self-info
        // endpoint.
        assertEquals(2006, codeOfSelfInfo(token));
    }

    /** The server's answer code when the old session asks who it is. */
    private int codeOfSelfInfo(String token) throws Exception {
        // Sends only the token and returns the integer "code" field of the JSON reply.
        JsonObject params = new JsonObject();
        params.addProperty("token", token);
        return Screens.post(backend, "/xchat/user/userApi/getSelfInfo", params).get("code").getAsInt();
    }
}
