/*
 * Walks a new user through the profile wizard: avatar and nickname, sex, signature and birthday,
 * ending on home. openWizard logs in a user with no nickname and routes after login to the first
 * screen, and pickAvatar feeds the album picker's and the crop screen's results back in that
 * order. The main test checks that the server record and the cached user both hold the answers,
 * that every wizard screen finishes, and that routing after a fresh process goes straight home.
 * The second test checks that the next button stays off without both an avatar and a non-blank
 * nickname.
 */
package vchat.account.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.widget.DatePicker;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import backend.Backend;
import vchat.account.R;
import vchat.account.login.presenter.LoginPresenter;
import vchat.common.manager.UserManager;
import vchat.common.photoprocess.crop.view.CropImageActivity;
import vchat.common.photoprocess.crop.view.CropImageBuilder;
import vchat.common.picker.SingleImagePickerActivity;
import vchat.faceme.Screens;

/**
 * A new user's profile wizard, from where the login leads: avatar and nickname, sex, signature,
 * birthday; the profile is saved on the server and with the user, and home opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileFillTest {

    private Application app;
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = Backend.start(app.getString(R.string.api_host));
        Screens.newProcess();
        // Granted before each test, because the album flow reads and writes pictures in storage.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A new user logs in and the app leads to the wizard's first screen. */
    private FillInformationActivity openWizard(String phone) throws Exception {
        // An empty nickname makes the login count as a new user, so routing after login must start
        // the wizard rather than home.
        Screens.logIn(backend, phone, "", 0);
        LoginPresenter.routeAfterLogin();
        Intent next = Screens.nextStarted();
        assertEquals(FillInformationActivity.class.getName(), next.getComponent().getClassName());
        return Screens.open(next);
    }

    /** Picks a picture from the album: the picker and the square crop answer as they do. */
    private void pickAvatar(FillInformationActivity fill) throws Exception {
        // Each result has to be fed in after its own intent has started: the crop intent starts
        // only once the picker's result arrives, so the two receiveResult calls cannot swap
        // places.
        Screens.tap(fill.findViewById(R.id.avatar));
        ShadowDialog.getLatestDialog().findViewById(R.id.pick_album).performClick();
        ShadowActivity screen = shadowOf(fill);
        Intent picker = Screens.nextStarted();
        assertEquals(SingleImagePickerActivity.class.getName(), picker.getComponent().getClassName());
        // The picked file goes under external storage, as an album picture would; the cropped one
        // goes in the app's cache.
        File picture = writePicture(new File(Environment.getExternalStorageDirectory(), "DCIM/me.jpg"));
        screen.receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("PATH", picture.getAbsolutePath()));
        Intent crop = Screens.nextStarted();
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        File square = writePicture(new File(app.getCacheDir(), "crop.jpg"));
        screen.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(CropImageBuilder.EXTRA_SAVE_PATH, square.getAbsolutePath()));
    }

    @Test
    public void aNewUserFillsTheProfileWhichIsSavedAndLeadsHome() throws Exception {
        FillInformationActivity fill = openWizard("860000201");
        pickAvatar(fill);
        // Typed with surrounding spaces; the server and the cache must end up with the trimmed
        // "Lina".
        Screens.type(fill.findViewById(R.id.name), "  Lina ");
        // The screen keeps the avatar's server path once the upload answers.
        Screens.waitFor("the uploaded avatar", () -> !uploadedPath(fill).isEmpty());
        Screens.tap(fill.findViewById(R.id.next));

        Intent next = Screens.nextStarted();
        assertEquals(SelectGenderActivity.class.getName(), next.getComponent().getClassName());
        SelectGenderActivity gender = Screens.open(next);
        // Next stays disabled until a sex is chosen.
        assertFalse(gender.findViewById(R.id.next).isEnabled());
        Screens.tap(gender.findViewById(R.id.gender_female));
        Screens.tap(gender.findViewById(R.id.next));

        next = Screens.nextStarted();
        assertEquals(FillSignatureActivity.class.getName(), next.getComponent().getClassName());
        FillSignatureActivity signature = Screens.open(next);
        Screens.type(signature.findViewById(R.id.signature), "Hello there");
        Screens.tap(signature.findViewById(R.id.next));

        next = Screens.nextStarted();
        assertEquals(SelectBirthdayActivity.class.getName(), next.getComponent().getClassName());
        SelectBirthdayActivity birthday = Screens.open(next);
        ((DatePicker) birthday.findViewById(R.id.birthday_picker)).updateDate(1999, 4, 7);
        // DatePicker months are zero-based, so month 4 above is May, and 7 May 1999 has to be
        // saved as "07/05/1999".
        Screens.tap(birthday.findViewById(R.id.done));

        // The home route is resolved to its class name, which must be the next screen started.
        assertEquals(Screens.destinationOf("/app/home"), Screens.nextStarted().getComponent().getClassName());
        JsonObject saved = backend.account.user(UserManager.getInstance().getUserInfo().userId);
        assertEquals("Lina", saved.get("nickname").getAsString());
        // Choosing female on the sex screen must be saved as 2.
        assertEquals(2, saved.get("sex").getAsInt());
        assertEquals("07/05/1999", saved.get("birthday").getAsString());
        assertEquals("Hello there", saved.get("profile").getAsString());
        assertNotNull(backend.profile.avatar(uploadedPath(fill)));
        assertEquals("Lina", UserManager.getInstance().getUserInfo().nickname);
        assertEquals(2, UserManager.getInstance().getUserInfo().sex);
        // After the wizard, the cached avatar is a full http address, not the local file, and it
        // equals the server's stored avatar.
        assertTrue(UserManager.getInstance().getUserInfo().avatar.startsWith("http://"));
        assertEquals(UserManager.getInstance().getUserInfo().avatar, saved.get("avatar").getAsString());
        // Every step of the wizard closes.
        assertTrue(fill.isFinishing() && gender.isFinishing() && signature.isFinishing() && birthday.isFinishing());

        // A new process keeps the profile: the app goes home now.
        Screens.newProcess();
        // A fresh process with the profile already complete must route straight home instead of
        // back into the wizard.
        LoginPresenter.routeAfterLogin();
        assertEquals(Screens.destinationOf("/app/home"), Screens.nextStarted().getComponent().getClassName());
    }

    /**
     * Reads the activity's private avatarPath field by reflection. A missing or inaccessible field
     * is turned into an AssertionError, so the test fails at once instead of needing checked
     * exception handling.
     */
    private static String uploadedPath(FillInformationActivity fill) {
        try {
            Field path = FillInformationActivity.class.getDeclaredField("avatarPath");
            path.setAccessible(true);
            return (String) path.get(fill);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aBlankNicknameOrNoAvatarKeepsNextOff() throws Exception {
        FillInformationActivity fill = openWizard("860000202");
        Screens.type(fill.findViewById(R.id.name), "Lina");
        // A nickname alone is not enough: without an avatar, next stays off.
        assertFalse(fill.findViewById(R.id.next).isEnabled());

        pickAvatar(fill);
        // Now an avatar is present, but the nickname is only spaces, which counts as blank.
        Screens.type(fill.findViewById(R.id.name), "   ");
        Screens.tap(fill.findViewById(R.id.next));

        assertFalse(fill.findViewById(R.id.next).isEnabled());
        // Tapping the disabled button must start nothing: the next started activity is null.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Creates any missing parent directories, then writes a 120 by 120 single-colour JPEG at
     * quality 90 and returns the same file.
     */
    private static File writePicture(File file) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(30, 140, 200));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
