/*
 * Opens the own-profile editor for a logged-in user and changes one field at a time through the
 * editor's dialogs, the birthday picker, or the album-and-crop flow. Each test checks the field in
 * three places: the screen, the user manager's cached user info and the server's record, which
 * onServer reads. Values the server saves later are polled with waitFor. The avatar test then goes
 * through the launcher to the Me tab, so that the user is reloaded and the new avatar address
 * appears in the image cache.
 */
package vchat.account.login.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.TextView;

import com.kevin.core.imageloader.FaceImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Locale;

import backend.Backend;
import vchat.account.R;
import vchat.common.manager.UserManager;
import vchat.common.photoprocess.crop.view.CropImageBuilder;
import vchat.faceme.MainActivity;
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

    /**
     * Returns null both when the field is absent and when it is JSON null; any other value comes
     * back through getAsString.
     */
    private String onServer(String field) {
        com.google.gson.JsonElement value = backend.account.user(UserManager.getInstance().getUserInfo().userId).get(field);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    /** Opens a row's editor, types the text and presses done. */
    private static void edit(MyProfileActivity profile, int row, String text) {
        // Works on the most recent dialog, so it must run right after the tap that opens the row's
        // editor, before any other dialog appears.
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

        // The leading and trailing spaces are part of the input; the checks below expect "Mira K",
        // trimmed at both ends.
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

        // Whitespace only: after trimming nothing is left, so the old nickname must stay on
        // screen, in the cache and on the server.
        edit(profile, R.id.btn_user_name, "   ");

        assertEquals("Ilse", ((TextView) profile.findViewById(R.id.user_name)).getText().toString());
        assertEquals("Ilse", UserManager.getInstance().getUserInfo().nickname);
        assertEquals("Ilse", onServer("nickname"));
    }

    @Test
    public void aBirthdayPickedInArabicIsSavedInWesternDigits() throws Exception {
        Screens.logIn(backend, "870000304", "Lina", 2);
        // The default locale is switched to Arabic only while the picker is used, and the finally
        // block restores it even if a step fails, so later tests keep the previous locale.
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("ar"));
        try {
            MyProfileActivity profile = Screens.open(new Intent(app, MyProfileActivity.class));
            Screens.tap(profile.findViewById(R.id.btn_birthday));
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // Calendar.MARCH is the zero-based month 2, and pressing the positive button then
            // saves 5 March 1990.
            picker.updateDate(1990, Calendar.MARCH, 5);
            picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
        } finally {
            Locale.setDefault(locale);
        }

        // The saved form is day/month/year in ASCII digits: 5 March 1990 becomes "05/03/1990",
        // regardless of the Arabic locale used while picking.
        assertEquals("05/03/1990", UserManager.getInstance().getUserInfo().birthday);
        Screens.waitFor("the saved birthday", () -> "05/03/1990".equals(onServer("birthday")));
    }

    @Test
    public void aNewAvatarShowsOnTheMeTabAfterTheUserIsRefreshed() throws Exception {
        Screens.logIn(backend, "870000303", "Noor", 2);
        // The album flow needs both storage permissions; without them the picker would not start.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MyProfileActivity profile = Screens.open(new Intent(app, MyProfileActivity.class));
        Screens.tap(profile.findViewById(R.id.user_setting_profile_picture_img));
        ShadowDialog.getLatestDialog().findViewById(R.id.pick_album).performClick();
        File picture = new File(app.getCacheDir(), "me.jpg");
        Bitmap bitmap = Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.MAGENTA);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The first started intent is the album picker and gets back the file path under "PATH";
        // only after that does the crop screen start, which the next line answers.
        shadowOf(profile).receiveResult(Screens.nextStarted(), Activity.RESULT_OK, new Intent().putExtra("PATH", picture.getPath()));
        // The crop answers with the same file under the crop builder's save-path extra, and that
        // file is what gets uploaded.
        shadowOf(profile).receiveResult(Screens.nextStarted(), Activity.RESULT_OK,
                new Intent().putExtra(CropImageBuilder.EXTRA_SAVE_PATH, picture.getPath()));
        Screens.waitFor("the saved avatar", () -> !onServer("avatar").isEmpty());

        // From the launcher, the Me tab refreshes the user from the server.
        backend.pay.checkInOffered(UserManager.getInstance().getUserInfo().userId);
        Screens.launch(Screens.launcherIntent());
        MainActivity home = Screens.open(Screens.nextStarted());
        Screens.tap(home.findViewById(R.id.main_tab_me));
        // Lets the backend's pending work run so that the refreshed user info has the new avatar
        // before the thumbnail address is read.
        Screens.settle(backend);
        String avatar = UserManager.getInstance().getUserInfo().getThumbnailAvatar();
        Screens.waitFor("the avatar from its address", () -> FaceImageView.getCachedImage(avatar) != null);
    }
}
