/*
 * Tests the logged-in user's photo wall from picking to saving to reopening. Each test logs in a
 * new account, opens the wall, answers the picker intent the slot launches with a file the test
 * writes, and saves by tapping the title bar's right text. The outcome is checked in three places:
 * the owner record from User.createOwner, the bytes the backend's upload store holds, and a
 * reopened wall rebuilt from the saved profile.
 */
package vchat.contacts.photowall;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import backend.Backend;
import com.kevin.core.imageloader.FaceImageView;
import vchat.common.greendao.user.User;
import vchat.common.greendao.user.UserBg;
import vchat.common.widget.ContactTitleBar;
import vchat.contacts.R;
import vchat.contacts.Relations;
import vchat.faceme.Screens;

/**
 * The logged-in user's photo wall: a photo picked for a slot is uploaded, saving puts it on the
 * profile, and the wall loads it from its address when opened again.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoWallActivityTest {
    /**
     * Shared across tests; the first login uses "83" + 8301 + "66", and each later one gets the
     * next number.
     */
    private static final AtomicInteger NEXT_PHONE = new AtomicInteger(8300);

    private Application app;
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = Backend.start(app.getString(R.string.api_host));
        Relations.newProcess();
        // A new account per test, so its profile starts with no wall photos and the first save
        // yields exactly one.
        Screens.logIn(backend, "83" + NEXT_PHONE.incrementAndGet() + "66", "Ann", 2);
    }

    private PhotoWallActivity openWall() throws Exception {
        PhotoWallActivity wall = Screens.open(new Intent(app, PhotoWallActivity.class));
        // Waiting on slot 8 means the grid has at least nine children and that slot has been bound
        // to either its add or its delete state.
        Screens.waitFor("the wall's slots", () -> slot(wall, 8).findViewById(R.id.slot_add).isShown()
                || slot(wall, 8).findViewById(R.id.slot_delete).isShown());
        return wall;
    }

    private static View slot(Activity wall, int index) {
        // Slots are the grid's children in order, so index 0 is the first photo position.
        return ((ViewGroup) wall.findViewById(R.id.photo_wall_grid)).getChildAt(index);
    }

    /** A photo in the phone's storage, picked for the slot from the picker the wall opens. */
    private byte[] pickPhoto(PhotoWallActivity wall, int index) throws Exception {
        // Tapping a slot must start a content picker; the test reads that intent back instead of
        // showing a picker.
        Screens.tap(slot(wall, index));
        Intent picker = Screens.nextStarted();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        File photo = new File(app.getFilesDir(), "beach.jpg");
        // A 40 x 30 solid bitmap saved as JPEG gives a real image file for the wall to read and
        // upload.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.CYAN);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Delivers the file's URI as the picker's result, as the system would after a choice.
        shadowOf(wall).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Returns the file's exact bytes so they can be compared with what the upload store
        // received.
        return Files.readAllBytes(photo.toPath());
    }

    private static void save(PhotoWallActivity wall) throws InterruptedException {
        Screens.tap(((ContactTitleBar) wall.findViewById(R.id.title_bar)).getToolbar().getRightText());
        // Saving finishes the activity, so isFinishing marks the moment the save has gone through.
        Screens.waitFor("the wall saved", wall::isFinishing);
    }

    @Test
    public void addedPhotoIsUploadedSavedAndLoadsBackFromItsAddress() throws Exception {
        PhotoWallActivity wall = openWall();

        byte[] photo = pickPhoto(wall, 0);
        // The slot switching to its delete control marks the upload as done; saving comes only
        // after that.
        Screens.waitFor("the upload", () -> slot(wall, 0).findViewById(R.id.slot_delete).isShown());
        save(wall);

        UserBg[] backgrounds = User.createOwner().getBackground_img();
        // Exactly one background on the profile, with type 0.
        assertEquals(1, backgrounds.length);
        assertEquals(0, backgrounds[0].getType());
        String url = backgrounds[0].getFile();
        // The object's key follows the store's address (its port).
        String key = url.substring(url.indexOf('/', url.lastIndexOf(':')) + 1);
        assertArrayEquals(photo, backend.upload.object(key));

        PhotoWallActivity again = openWall();
        // The reopened wall is rebuilt from the saved profile: slot 0 filled, slot 1 still free.
        assertTrue(slot(again, 0).findViewById(R.id.slot_delete).isShown());
        assertTrue(slot(again, 1).findViewById(R.id.slot_add).isShown());
        // The image is fetched from the saved address after the screen opens, so this waits for it
        // to appear in the cache under that address.
        Screens.waitFor("the photo from its address", () -> FaceImageView.getCachedImage(url) != null);
    }

    @Test
    public void photoTakenAwayLeavesTheProfile() throws Exception {
        PhotoWallActivity wall = openWall();
        pickPhoto(wall, 0);
        Screens.waitFor("the upload", () -> slot(wall, 0).findViewById(R.id.slot_delete).isShown());
        save(wall);

        PhotoWallActivity again = openWall();
        // Deleting empties the slot at once, before any save.
        Screens.tap(slot(again, 0).findViewById(R.id.slot_delete));
        assertTrue(slot(again, 0).findViewById(R.id.slot_add).isShown());
        save(again);

        // After the second save, the profile holds no backgrounds.
        assertEquals(0, User.createOwner().getBackground_img().length);
    }
}
