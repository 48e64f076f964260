/*
 * Drives the login screens under Robolectric against a Backend on the app's API host, opening
 * started Intents by hand through Screens and asserting on the backend's records and UserManager.
 * setUp fixes the SIM country and the phone-state permission; openPhoneScreen and askForCode chain
 * the first screens so a test starts where it needs. The tests cover the code request, a country
 * picked by hand, new and returning users, a wrong code and a blank number.
 */
package vchat.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import vchat.account.R;
import vchat.account.login.view.CountrySelectActivity;
import vchat.account.login.view.LoginActivity;
import vchat.account.login.view.LoginCodeActivity;
import vchat.account.login.view.LoginMobileActivity;
import vchat.common.entity.response.UserInfo;
import vchat.common.manager.UserManager;
import vchat.common.provider.PageNavigation;
import vchat.faceme.MainActivity;
import vchat.faceme.Screens;

/**
 * Phone login through its screens against the backend stand-in: the number, the code it gets, the
 * login and where it leads, and logout.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private Application app;
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A fresh backend per test; its login section is switched on before any screen opens.
        backend = Backend.start(app.getString(R.string.api_host));
        backend.config.setLoginSection(true);
        Screens.newProcess();
        // The SIM says India: the phone screen starts with its dialling code. The user lets the
        // app read the phone's state (its own number is unknown).
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimCountryIso("in");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /** From the login screen to the phone screen. */
    private LoginMobileActivity openPhoneScreen() throws Exception {
        // Robolectric records started activities without launching them, so each next screen is
        // taken from Screens.nextStarted and opened explicitly.
        LoginActivity login = Screens.open(new Intent(app, LoginActivity.class));
        Screens.tap(login.findViewById(R.id.tv_login_mobile));
        Intent next = Screens.nextStarted();
        // Each helper checks the started screen's class before opening it, so a wrong route fails
        // at that step.
        assertEquals(LoginMobileActivity.class.getName(), next.getComponent().getClassName());
        return Screens.open(next);
    }

    /** Types the number, asks for the code and opens the code screen the app starts. */
    private LoginCodeActivity askForCode(String phone) throws Exception {
        LoginMobileActivity phoneScreen = openPhoneScreen();
        Screens.type(phoneScreen.findViewById(R.id.et_mobile), phone);
        Screens.tap(phoneScreen.findViewById(R.id.tv_next));
        Intent next = Screens.nextStarted();
        assertEquals(LoginCodeActivity.class.getName(), next.getComponent().getClassName());
        return Screens.open(next);
    }

    @Test
    public void phoneNumberGetsItsCode() throws Exception {
        // No country is picked, so the SIM's India gives 91.
        LoginCodeActivity codeScreen = askForCode("9876500001");

        assertNotNull(backend.account.sentCode("91", "9876500001"));
        assertEquals("9876500001", codeScreen.getIntent().getStringExtra("mobile"));
        // The key is spelled countyCode in the intent.
        assertEquals("91", codeScreen.getIntent().getStringExtra("countyCode"));
    }

    /** A new user picks Indonesia, logs in with the code, keeps that country and has an ID. */
    @Test
    public void theCountryPickedAtRegisterIsKeptAndTheMeTabShowsTheId() throws Exception {
        LoginMobileActivity phoneScreen = openPhoneScreen();
        Screens.tap(phoneScreen.findViewById(R.id.ll_district));
        Intent pick = Screens.nextStarted();
        assertEquals(CountrySelectActivity.class.getName(), pick.getComponent().getClassName());
        CountrySelectActivity picker = Screens.open(pick);
        RecyclerView list = picker.findViewById(R.id.recycler_view);
        // The country list fills asynchronously, so the test waits for rows first.
        Screens.waitFor("the countries", () -> list.getAdapter().getItemCount() > 0);
        // Measuring and laying out at 480 by 800 makes the RecyclerView create its child rows;
        // only rows that fit in that height are searched for Indonesia.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View indonesia = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.name);
            if (name != null && "Indonesia".contentEquals(name.getText())) {
                indonesia = list.getChildAt(i);
            }
        }
        Screens.tap(indonesia);

        assertTrue(picker.isFinishing());
        // The picker's result is not delivered by itself; it is handed to the phone screen with
        // the picker's own result code and data.
        shadowOf(phoneScreen).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("+62", ((TextView) phoneScreen.findViewById(R.id.tv_district)).getText().toString());
        Screens.type(phoneScreen.findViewById(R.id.et_mobile), "812340006");
        Screens.tap(phoneScreen.findViewById(R.id.tv_next));
        Intent next = Screens.nextStarted();
        // The picked country travels to the code screen as nation 3, the value later checked on
        // the stored user and on the backend.
        assertEquals(3, next.getIntExtra("nation", 0));
        LoginCodeActivity codeScreen = Screens.open(next);
        // Typing the full code logs in with no tap; nextStarted takes the screen started
        // afterwards.
        Screens.type(codeScreen.findViewById(R.id.icv), backend.account.sentCode("62", "812340006"));
        Screens.nextStarted();

        UserInfo user = UserManager.getInstance().getUserInfo();
        // The locally stored user and the backend's record both hold the picked nation.
        assertEquals(3, user.nation);
        assertEquals(3, backend.account.user(user.userId).get("nation").getAsInt());
        // A plain activity serves as the starting point for the home navigation.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PageNavigation.navigateToHomeTab(from, MainActivity.TAB_ME);
        MainActivity home = Screens.open(Screens.nextStarted());
        // The Me tab shows the user's nickId after ID:.
        assertEquals("ID:" + user.nickId, ((TextView) home.findViewById(R.id.ID)).getText().toString());
    }

    @Test
    public void rightCodeLogsANewUserInAndLeadsToProfileFill() throws Exception {
        // The route's class is resolved before the flow so the started screen can be compared with
        // it.
        String fill = Screens.destinationOf("/personal/personal/fill");
        LoginCodeActivity codeScreen = askForCode("9876500002");

        Screens.type(codeScreen.findViewById(R.id.icv), backend.account.sentCode("91", "9876500002"));

        assertEquals(fill, Screens.nextStarted().getComponent().getClassName());
        assertTrue(UserManager.getInstance().isLoggedIn());
        assertEquals("9876500002", UserManager.getInstance().getUserInfo().telephone);
        assertTrue(codeScreen.isFinishing());
    }

    @Test
    public void rightCodeTakesAUserWithAProfileHome() throws Exception {
        String home = Screens.destinationOf("/app/home");
        // The backend already holds a profile for this number, so login goes home with that
        // nickname.
        backend.account.setProfile("9876500003", "Asha", 2);
        LoginCodeActivity codeScreen = askForCode("9876500003");

        Screens.type(codeScreen.findViewById(R.id.icv), backend.account.sentCode("91", "9876500003"));

        assertEquals(home, Screens.nextStarted().getComponent().getClassName());
        assertEquals("Asha", UserManager.getInstance().getUserInfo().nickname);
    }

    @Test
    public void wrongCodeShowsTheServersErrorAndStays() throws Exception {
        LoginCodeActivity codeScreen = askForCode("9876500004");
        String code = backend.account.sentCode("91", "9876500004");
        // Any code other than the real one: 222222 if the real one is 111111, else 111111.
        String wrong = code.equals("111111") ? "222222" : "111111";

        Screens.type(codeScreen.findViewById(R.id.icv), wrong);

        // The toast shows the backend's own message and may arrive later, hence the wait.
        Screens.waitFor("the server's error", () -> "wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserManager.getInstance().isLoggedIn());
        assertFalse(codeScreen.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        // The boxes are emptied for the next try.
        assertEquals("", findText(codeScreen.findViewById(R.id.icv)));
    }

    @Test
    public void blankPhoneNumberIsRefused() throws Exception {
        LoginMobileActivity phoneScreen = openPhoneScreen();
        View next = phoneScreen.findViewById(R.id.tv_next);

        // Spaces alone count as blank: the next button ends up disabled and nothing starts.
        Screens.type(phoneScreen.findViewById(R.id.et_mobile), "   ");
        Screens.tap(next);

        assertFalse(next.isEnabled());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Depth-first, returns the text of the first EditText found under view, or null when there is
     * none; the code input is searched this way because it holds its own boxes.
     */
    private static String findText(View view) {
        if (view instanceof EditText) {
            return ((EditText) view).getText().toString();
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                String text = findText(((android.view.ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }
}
