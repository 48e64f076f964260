/*
 * Tests another user's profile screen against a local backend started for each test, with two
 * accounts logged in through the shared Screens helpers and Relations reporting the logged-in
 * user's contacts. Each test opens Ben's profile as Ann, drives it by taps and then waits until
 * the screen, the local store and the server agree, because the network calls finish
 * asynchronously. Friendship is built through the app's own providers, which act as whoever is
 * logged in at that moment, so the order of logins matters. Results from child screens (the remark
 * editor, the photo picker) are handed back by hand through the Robolectric shadow.
 */
package vchat.contacts.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import backend.Backend;
import com.kevin.core.imageloader.FaceImageView;
import vchat.common.greendao.user.UserBase;
import vchat.common.provider.ProviderFactory;
import vchat.common.provider.StorageProvider;
import vchat.common.widget.ContactTitleBar;
import vchat.contacts.R;
import vchat.contacts.Relations;
import vchat.faceme.Screens;

/**
 * Another user's profile, and what the logged-in user does with that user from it: a remark
 * name, block and unblock, delete.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsDetailActivityTest {
    /**
     * Static, so phone numbers stay unique across every test of the class in one run:
     * incrementAndGet gives 8201 first, so the first number is "82" + "8201" + "77" = "82820177".
     */
    private static final AtomicInteger NEXT_PHONE = new AtomicInteger(8200);

    private Application app;
    private Backend backend;
    private String annPhone;
    private String benPhone;
    private long ann;
    private long ben;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Started at the api_host string from the app's own resources, so the app's network code
        // reaches this backend.
        backend = Backend.start(app.getString(R.string.api_host));
        Relations.newProcess();
        annPhone = phone();
        benPhone = phone();
        // Ben logs in first so that his account exists and his id can be read. Ann logs in last,
        // so every test starts as Ann.
        Screens.logIn(backend, benPhone, "Ben", 1);
        ben = Relations.me();
        Screens.logIn(backend, annPhone, "Ann", 2);
        ann = Relations.me();
    }

    private static String phone() {
        return "82" + NEXT_PHONE.incrementAndGet() + "77";
    }

    /** Ann and Ben become friends through the app's friend-request calls, and Ann is logged in. */
    private void makeFriends() throws Exception {
        // Sent while Ann is logged in, so the request goes from Ann to Ben. Ben must then log in
        // to accept it, and Ann logs in again so that the test goes on as her.
        ProviderFactory.getInstance().getContactsInviteFriendProvider().applyFriend(ben, "", 0);
        Screens.logIn(backend, benPhone, "Ben", 1);
        ProviderFactory.getInstance().getContactsInviteFriendProvider().acceptFriend(ann, 0);
        Screens.logIn(backend, annPhone, "Ann", 2);
        // Ann's side learns of the acceptance asynchronously, so the helper polls instead of
        // asserting at once.
        Screens.waitFor("Ben as Ann's friend", () -> Relations.isFriend(ben));
    }

    private ContactsDetailActivity openBen() throws Exception {
        // The profile shown is picked by the "user_id" extra. Waiting for detail_content to be
        // shown keeps the assertions from running on an empty screen.
        ContactsDetailActivity detail = Screens.open(new Intent(app, ContactsDetailActivity.class).putExtra("user_id", ben));
        Screens.waitFor("Ben's profile", () -> detail.findViewById(R.id.detail_content).isShown());
        return detail;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsAnotherUsersProfile() throws Exception {
        ContactsDetailActivity detail = openBen();

        assertEquals("Ben", text(detail, R.id.detail_name));
        // With no remark, the name row holds the nickname, the separate nickname row stays gone
        // and the add-friend action shows because the two are not friends.
        assertEquals(View.GONE, detail.findViewById(R.id.detail_nickname).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.detail_action_friend).getVisibility());
        assertEquals(app.getString(R.string.contacts_detail_set_remark), text(detail, R.id.detail_remark));
    }

    @Test
    public void remarkNameIsSetAndShownInsteadOfTheNickname() throws Exception {
        ContactsDetailActivity detail = openBen();

        // Tapping the remark row starts the remark screen with an empty "key" extra, since Ben has
        // no remark yet.
        Screens.tap(detail.findViewById(R.id.detail_remark));
        Intent next = Screens.nextStarted();
        assertEquals(ChangeRemarkNameActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", next.getStringExtra("key"));
        ChangeRemarkNameActivity remark = Screens.open(next);
        Screens.type(remark.findViewById(R.id.contacts_remark_edit), " Benny ");
        Screens.tap(((ContactTitleBar) remark.findViewById(R.id.title_bar)).getToolbar().getRightText());
        // Robolectric does not route a finished activity's result back by itself, so the remark
        // screen's code and intent are passed to the profile by hand.
        shadowOf(detail).receiveResult(next, shadowOf(remark).getResultCode(), shadowOf(remark).getResultIntent());

        Screens.waitFor("the remark shown", () -> "Benny".equals(text(detail, R.id.detail_name)));
        // Once a remark exists, the name row shows it and the nickname row shows Ben's nickname
        // through the nickname format string.
        assertEquals(app.getString(R.string.contacts_detail_nickname, "Ben"), text(detail, R.id.detail_nickname));
        assertEquals("Benny", text(detail, R.id.detail_remark));
        // The local store holds the remark as well as the screen.
        assertEquals("Benny", Relations.stored(ben).getShowRemarkName());
        // The server keeps it: a fresh look at Ben still has it.
        assertEquals("Benny", Relations.store().getUserById(ben).getRemark());
    }

    @Test
    public void blockHidesTheFriendAndUnblockLiftsIt() throws Exception {
        // Block and delete are checked on a friend, so the friendship is made first and confirmed
        // in the friend list.
        makeFriends();
        assertTrue(Relations.listsAsFriend(ben));
        ContactsDetailActivity detail = openBen();

        Screens.tap(detail.findViewById(R.id.detail_action_block));
        // Blocking marks Ben's stored record, takes him out of the friend list and adds his id to
        // the stored user list read by blockList.
        Screens.waitFor("Ben blocked", () -> Relations.stored(ben).isBlock());
        assertFalse(Relations.listsAsFriend(ben));
        assertTrue(blockList().contains(ben));
        // The block action's title turns into the unblock text. It is read with the three-argument
        // text helper because the title view sits inside the action view.
        Screens.waitFor("the unblock action", () -> app.getString(R.string.contacts_detail_unblock).equals(
                text(detail, R.id.action_view_title, R.id.detail_action_block)));

        // The same action now unblocks, and Ben's id leaves the block list again.
        Screens.tap(detail.findViewById(R.id.detail_action_block));
        Screens.waitFor("Ben unblocked", () -> !Relations.stored(ben).isBlock());
        assertFalse(blockList().contains(ben));
    }

    @Test
    public void deletedFriendLeavesTheFriendList() throws Exception {
        makeFriends();
        ContactsDetailActivity detail = openBen();

        // The toolbar's right text opens the "more" dialog. For a friend, its delete entry removes
        // the friendship.
        Screens.tap(((ContactTitleBar) detail.findViewById(R.id.title_bar)).getToolbar().getRightText());
        Dialog more = ShadowDialog.getLatestDialog();
        assertTrue(more.isShowing());
        Screens.tap(more.findViewById(R.id.del_friend));

        Screens.waitFor("Ben deleted", () -> !Relations.isFriend(ben));
        assertFalse(Relations.listsAsFriend(ben));
        // After the deletion, the add-friend action shows again on the open profile.
        Screens.waitFor("the add-friend action back", () -> detail.findViewById(R.id.detail_action_friend).isShown());
    }

    @Test
    public void moreOffersNoDeleteForSomeoneWhoIsNoFriend() throws Exception {
        ContactsDetailActivity detail = openBen();

        Screens.tap(((ContactTitleBar) detail.findViewById(R.id.title_bar)).getToolbar().getRightText());

        // Without a friendship, the same dialog hides its delete entry.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.del_friend).getVisibility());
    }

    /** Waits until the screen's avatar shows the picture, else the default one (default_avatar: a grey disc). */
    private static void waitForAvatar(Activity screen, boolean picture) throws InterruptedException {
        FaceImageView avatar = screen.findViewById(R.id.detail_avatar);
        // A loaded picture ends up as a BitmapDrawable. The default is a GradientDrawable whose
        // colour is compared with the fixed ARGB value.
        Screens.waitFor(picture ? "the picture" : "the default avatar", () -> picture ? avatar.getDrawable() instanceof BitmapDrawable
                : avatar.getDrawable() instanceof GradientDrawable
                && ((GradientDrawable) avatar.getDrawable()).getColor().getDefaultColor() == 0xFFBDBDBD);
    }

    @Test
    public void theProfileAndTheEditScreenShowTheDefaultAvatarOrThePicture() throws Exception {
        // Neither has an avatar: Ben's profile and Ann's own edit screen show the default one.
        waitForAvatar(openBen(), false);
        // Ann's own edit screen opens with no extra and is checked the same way.
        waitForAvatar(Screens.open(new Intent(app, ContactsDetailEditActivity.class)), false);

        // An 8 by 8 magenta PNG is made in memory, put on the backend under Ann's id, and the
        // returned address becomes both users' avatar.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.MAGENTA);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        String picture = backend.download("/pics/" + ann + ".png", png.toByteArray());
        backend.account.user(ben).addProperty("avatar", picture);
        backend.account.user(ann).addProperty("avatar", picture);
        // Ann logs in again before both screens reopen, so both are read after the avatar change.
        Screens.logIn(backend, annPhone, "Ann", 2);
        waitForAvatar(openBen(), true);
        waitForAvatar(Screens.open(new Intent(app, ContactsDetailEditActivity.class)), true);
    }

    /** Ann's own edit screen: an empty photo slot shows the Add image, and a photo picked for it covers it. */
    @Test
    public void theEditScreensEmptySlotSaysAddAndAPickedPhotoCoversIt() throws Exception {
        ContactsDetailEditActivity edit = Screens.open(new Intent(app, ContactsDetailEditActivity.class));
        // The first child of the photo row is the first photo slot.
        View slot = ((ViewGroup) edit.findViewById(R.id.detail_edit_photos)).getChildAt(0);
        FaceImageView head = slot.findViewById(R.id.head);
        // An empty slot's head background is a layer list. Its second layer is the add icon, which
        // must match the decoded resource pixel for pixel and be drawn centred.
        assertTrue(head.getBackground() instanceof LayerDrawable);
        BitmapDrawable add = (BitmapDrawable) ((LayerDrawable) head.getBackground()).getDrawable(1);
        assertTrue(add.getBitmap().sameAs(BitmapFactory.decodeResource(app.getResources(), R.drawable.contacts_ic_add)));
        assertEquals(Gravity.CENTER, add.getGravity());

        // Tapping the empty slot starts a content picker.
        Screens.tap(slot);
        Intent picker = Screens.nextStarted();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // A 40 by 40 magenta PNG is written to the app's files dir and then returned as the
        // picker's result by file URI.
        File photo = new File(app.getFilesDir(), "dunes.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.MAGENTA);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(edit).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // After the upload, the slot shows a bitmap, its sign view appears and its mask is hidden.
        Screens.waitFor("the uploaded photo in the slot", () -> head.getDrawable() instanceof BitmapDrawable
                && slot.findViewById(R.id.sign).isShown() && !slot.findViewById(R.id.mask).isShown());
        // The drawable's bounds are mapped through the image matrix to where they are drawn. If
        // they contain the whole view, the photo covers the slot with no uncovered edge.
        RectF shown = new RectF(head.getDrawable().getBounds());
        head.getImageMatrix().mapRect(shown);
        assertTrue(shown.contains(0, 0, head.getWidth(), head.getHeight()));
    }

    private static String text(Activity activity, int id, int parent) {
        return ((TextView) activity.findViewById(parent).findViewById(id)).getText().toString();
    }

    private List<Long> blockList() {
        List<Long> ids = new ArrayList<>();
        // Collects the ids of every UserBase the store returns. The block test checks Ben's id
        // against this list.
        for (UserBase user : Relations.store().getAllUserBases(StorageProvider.getInstanceLazy().resolveContext(null))) {
            ids.add(user.getUserId());
        }
        return ids;
    }
}
