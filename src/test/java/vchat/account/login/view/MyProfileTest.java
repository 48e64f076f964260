package vchat.account.login.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;
import vchat.account.R;
import vchat.common.manager.UserManager;
import vchat.faceme.Screens;

/**
 * The user edits their own profile: each edited field shows at once and is saved with the user
 * and on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class MyProfileTest {

    private Application app;
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = Backend.start(app.getString(R.string.api_host));
        Screens.newProcess();
    }

    private String onServer(String field) {
        com.google.gson.JsonElement value = backend.account.user(UserManager.getInstance().getUserInfo().userId).get(field);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    /** Opens a row's editor, types the text and presses done. */
    private static void edit(MyProfileActivity profile, int row, String text) {
        Screens.tap(profile.findViewById(row));
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        Screens.type(dialog.findViewById(R.id.edit_input), text);
        dialog.findViewById(R.id.edit_done).performClick();
    }

    @Test
    public void anEditedNicknameAndSignatureAreShownAndSaved() throws Exception {
        Screens.logIn(backend, "870000301", "Mira", 2);
        MyProfileActivity profile = Screens.open(new Intent(app, MyProfileActivity.class));
        TextView name = profile.findViewById(R.id.user_name);
        assertEquals("Mira", name.getText().toString());

        edit(profile, R.id.btn_user_name, "  Mira K ");
        edit(profile, R.id.btn_user_profile, "Loves the sea");

        assertEquals("Mira K", name.getText().toString());
        assertEquals("Loves the sea", ((TextView) profile.findViewById(R.id.user_profile)).getText().toString());
        Screens.waitFor("the saved profile", () -> "Mira K".equals(onServer("nickname"))
                && "Loves the sea".equals(onServer("profile")));
        assertEquals("Mira K", UserManager.getInstance().getUserInfo().nickname);
        assertEquals("Loves the sea", UserManager.getInstance().getUserInfo().profile);
    }

    @Test
    public void aBlankNicknameIsDropped() throws Exception {
        Screens.logIn(backend, "870000302", "Ilse", 2);
        MyProfileActivity profile = Screens.open(new Intent(app, MyProfileActivity.class));

        edit(profile, R.id.btn_user_name, "   ");

        assertEquals("Ilse", ((TextView) profile.findViewById(R.id.user_name)).getText().toString());
        assertEquals("Ilse", UserManager.getInstance().getUserInfo().nickname);
        assertEquals("Ilse", onServer("nickname"));
    }
}
