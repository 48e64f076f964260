/*
 * Robolectric tests drive the private chat screen end to end against a local Backend. Each test
 * registers two fresh users, logs both in so their ids and IM ids are known, and leaves Ann logged
 * in. A test opens the chat as a user would, from a profile or by intent, and waits until the
 * activity has loaded its user and price info. It then acts on the views and checks both the
 * activity's messages list and Ann's diamond balance on the backend. Many tests end by logging in
 * as Ben and opening his side of the chat, which keeps that activity in bens.
 */
package vchat.faceme.message.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongServer;
import io.rong.imlib.model.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import backend.Backend;
import com.kevin.core.imageloader.FaceImageView;
import vchat.common.greendao.im.ImGiftBean;
import vchat.common.greendao.im.ImImageBean;
import vchat.common.greendao.im.ImTextBean;
import vchat.common.greendao.im.ImVoiceBean;
import vchat.common.im.ImMessageUtily;
import vchat.common.im.RongyunUtily;
import vchat.common.im.bean.DisplayConversation;
import vchat.common.im.bean.DisplayMessage;
import vchat.common.manager.UserManager;
import vchat.common.provider.ProviderFactory;
import vchat.common.widget.dialog.MsgToVipDialog;
import vchat.common.widget.dialog.NoFreeMessageDialog;
import vchat.common.web.view.WebActivity;
import vchat.contacts.Relations;
import vchat.contacts.detail.ContactsDetailActivity;
import vchat.faceme.R;
import vchat.faceme.Screens;
import vchat.faceme.message.view.fragment.ConversationListFragment;

/**
 * The private chat between Ann and Ben: opened from Ben's profile, what Ann sends (text, a voice
 * recording, a gift) reaches Ben's side of the conversation; a message to a stranger costs its
 * price, and one the diamonds don't cover opens the charge sheet and sends nothing; a friend's is free.
 * A blocked user's messages don't arrive.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivateConversationActivityTest {
    /**
     * Static, so the count runs on across the tests of this class and every setUp gets two new
     * numbers. For example, the first setUp gives Ann "83" + 8301 + "77" = "83830177" and Ben
     * "83830277".
     */
    private static final AtomicInteger NEXT_PHONE = new AtomicInteger(8300);

    private Application app;
    private Backend backend;
    private String annPhone;
    private String benPhone;
    private long ann;
    private long ben;
    private String annRyId;
    private String benRyId;
    /**
     * Set by benSees; the gift test later checks the picture in this activity's rows.
     */
    private PrivateConversationActivity bens;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The backend listens on the app's own API host, so the app's requests reach it.
        backend = Backend.start(app.getString(R.string.api_host));
        Relations.newProcess();
        annPhone = "83" + NEXT_PHONE.incrementAndGet() + "77";
        benPhone = "83" + NEXT_PHONE.incrementAndGet() + "77";
        // Ben logs in first and his ids are read while he is the current user. Ann logs in last,
        // so each test starts as Ann.
        logInAsBen();
        ben = Relations.me();
        // getUserInfo describes whoever is logged in now, which is why this read must come
        // straight after Ben's login.
        benRyId = UserManager.getInstance().getUserInfo().ryId;
        logInAsAnn();
        ann = Relations.me();
        annRyId = UserManager.getInstance().getUserInfo().ryId;
    }

    @After
    public void tearDown() throws Exception {
        // Settles outstanding backend work, then clears any source given to the shadowed
        // AudioRecord and logs out of IM, so nothing spills into the next test.
        Screens.settle(backend);
        ShadowAudioRecord.clearSource();
        RongyunUtily.getInstance().logout();
    }

    private void logInAsAnn() throws Exception {
        Screens.logIn(backend, annPhone, "Ann", 2);
        // Blocks until the IM client has connected as this user; a send made before then could go
        // out under the previous user.
        waitForIm();
    }

    private void logInAsBen() throws Exception {
        Screens.logIn(backend, benPhone, "Ben", 1);
        waitForIm();
    }

    private static void waitForIm() throws Exception {
        // The id is read before the wait, so the condition compares the IM client's current user
        // with the account that just logged in.
        String me = UserManager.getInstance().getUserInfo().ryId;
        Screens.waitFor("the IM connection", () -> me.equals(RongIMClient.getInstance().getCurrentUserId()));
    }

    /** Ann opens Ben's profile and taps its chat button; the chat opens once its user is known. */
    private PrivateConversationActivity annChatsWithBen() throws Exception {
        // The profile is opened by numeric user id; its chat button must be shown before it can be
        // tapped.
        ContactsDetailActivity detail = Screens.open(new Intent(app, ContactsDetailActivity.class).putExtra("user_id", ben));
        Screens.waitFor("Ben's profile", () -> detail.findViewById(R.id.detail_content).isShown());
        Screens.tap(detail.findViewById(R.id.detail_action_chat));
        // nextStarted gives the intent the profile started; checking its class makes the test fail
        // if the tap led to any other screen.
        Intent next = Screens.nextStarted();
        assertEquals(PrivateConversationActivity.class.getName(), next.getComponent().getClassName());
        return openChat(next);
    }

    private static PrivateConversationActivity openChat(Intent intent) throws Exception {
        PrivateConversationActivity chat = Screens.open(intent);
        // Charge info is awaited as well as the user, because price hints, paid sends and the VIP
        // checks all read it.
        Screens.waitFor("the chat's user and prices", () -> chat.getChatUser() != null && chat.getChargeInfo() != null);
        return chat;
    }

    /** Ben, logged in, opens his chat with Ann (kept as bens) and waits for a message of this kind. */
    private DisplayMessage benSees(Class<?> kind) throws Exception {
        // This switches the login to Ben, so everything after a call here acts as Ben.
        logInAsBen();
        Intent intent = new Intent(app, PrivateConversationActivity.class).putExtra("targetId", annRyId);
        PrivateConversationActivity chat = openChat(intent);
        bens = chat;
        Screens.waitFor("Ann's message in Ben's chat", () -> last(chat, kind) != null);
        // The message is read again after the wait, because the lambda's result is only a boolean.
        return last(chat, kind);
    }

    /**
     * Scans from the newest message backward and returns the first one whose content is of the
     * given kind, or null if there is none. For example, with [text, gift, text] and ImGiftBean it
     * returns the message at index 1.
     */
    private static DisplayMessage last(PrivateConversationActivity chat, Class<?> kind) {
        for (int i = chat.messages.size() - 1; i >= 0; i--) {
            if (kind.isInstance(chat.messages.get(i).getContent())) {
                return chat.messages.get(i);
            }
        }
        return null;
    }

    private static void send(PrivateConversationActivity chat, String text) {
        // The text goes into the input bar, and the tap on btn_more sends it.
        Screens.type(chat.findViewById(R.id.input_bar), text);
        Screens.tap(chat.findViewById(R.id.btn_more));
    }

    @Test
    public void textSentFromAContactsProfileReachesTheOtherSide() throws Exception {
        backend.pay.grantDiamonds(ann, 100);
        PrivateConversationActivity chat = annChatsWithBen();

        send(chat, "Hello Ben");

        Screens.waitFor("the text in Ann's chat", () -> last(chat, ImTextBean.class) != null);
        // With 100 diamonds neither the task icon nor the charge sheet may show after a paid send.
        assertFalse(chat.findViewById(R.id.right_image_1).isShown() || sheet(chat) != null);
        RecyclerView list = chat.findViewById(R.id.message_list);
        // The adapter must show one row per message in the activity's list.
        assertEquals(chat.messages.size(), list.getAdapter().getItemCount());
        DisplayMessage seen = benSees(ImTextBean.class);
        assertEquals("Hello Ben", ((ImTextBean) seen.getContent()).content);
        assertEquals(annRyId, seen.getSenderUserId());
    }

    @Test
    public void anEmojiPickedInThePanelIsSentAndLandsInTheChatsHistory() throws Exception {
        backend.pay.grantDiamonds(ann, 100);
        PrivateConversationActivity chat = annChatsWithBen();

        Screens.tap(chat.findViewById(R.id.btn_emoji));
        // 300 ms of main-looper time lets the panel open before its grid is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        RecyclerView emojis = chat.findViewById(R.id.emoji_grid);
        Screens.waitFor("the emoji panel", () -> emojis.getChildCount() > 1);
        emojis.getChildAt(1).performClick();
        Screens.tap(chat.findViewById(R.id.btn_more));

        String emoji = app.getResources().getStringArray(R.array.chat_emojis)[1];
        Screens.waitFor("the emoji in Ann's chat", () -> last(chat, ImTextBean.class) != null);
        assertEquals(emoji, ((ImTextBean) benSees(ImTextBean.class).getContent()).content);
    }

    @Test
    public void theThirdPaidMessageToAStrangerOffersVip() throws Exception {
        backend.pay.grantDiamonds(ann, 100);
        PrivateConversationActivity chat = annChatsWithBen();

        // Sends two messages one at a time, waiting for each to land, and checks that no
        // MsgToVipDialog appears for either.
        for (int i = 1; i <= 2; i++) {
            send(chat, "Message " + i);
            int sent = i;
            // Waiting for the exact count keeps the sends from overlapping, so the offer can be
            // tied to the third send.
            Screens.waitFor("message " + i + " in Ann's chat", () -> chat.messages.size() == sent);
            assertFalse(offersVip(chat));
        }
        send(chat, "Message 3");

        Screens.waitFor("the VIP offer", () -> offersVip(chat));
        assertEquals(3, chat.messages.size());
        // Three sends at the per-message charge. For example, a charge of 10 leaves 100 - 30 = 70.
        assertEquals(100 - 3 * chat.getChargeInfo().getNormal_message_charge_num(), backend.pay.diamonds(ann));
    }

    @Test
    public void aMessageTheDiamondsNoLongerCoverFailsOnTheServerAndDoesNotArrive() throws Exception {
        backend.pay.grantDiamonds(ann, 15);
        PrivateConversationActivity chat = annChatsWithBen();

        // The chat still counts the 15 diamonds it read when it opened.
        send(chat, "Paid");
        // The second send passes the chat's own check; the server then refuses it, and its row
        // stays FAILED.
        send(chat, "Unpaid");

        Screens.waitFor("both sends ended", () -> chat.messages.size() == 2
                && chat.messages.get(1).getSentStatus() == DisplayMessage.DisplaySentStatus.FAILED);
        assertEquals(DisplayMessage.DisplaySentStatus.SENT, chat.messages.get(0).getSentStatus());
        // Only the first send was charged: 15 - 10 = 5.
        assertEquals(5, backend.pay.diamonds(ann));
        // Ben's newest text is "Paid", so "Unpaid" never reached him.
        assertEquals("Paid", ((ImTextBean) benSees(ImTextBean.class).getContent()).content);
    }

    @Test
    public void paidMessagesToAFriendOfferNoVip() throws Exception {
        // Ann applies to Ben, Ben logs in and accepts, then Ann logs back in. The wait below makes
        // sure the chat opens with Ben already counted as her friend.
        ProviderFactory.getInstance().getContactsInviteFriendProvider().applyFriend(ben, "", 0);
        logInAsBen();
        ProviderFactory.getInstance().getContactsInviteFriendProvider().acceptFriend(ann, 0);
        logInAsAnn();
        Screens.waitFor("Ben as Ann's friend", () -> Relations.isFriend(ben));
        backend.pay.grantDiamonds(ann, 100);
        PrivateConversationActivity chat = annChatsWithBen();

        for (int i = 1; i <= 3; i++) {
            send(chat, "Message " + i);
            int sent = i;
            Screens.waitFor("message " + i + " in Ann's chat", () -> texts(chat) == sent);
        }
        // About one second of both main-looper and wall-clock time (20 × 50 ms), so a late VIP
        // offer or charge would show up before the assertions.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }

        assertFalse(offersVip(chat));
        // All three sends to a friend left the balance at 100.
        assertEquals(100, backend.pay.diamonds(ann));
    }

    @Test
    public void aStrangersChatShowsThePriceAndAFriendsIsFree() throws Exception {
        backend.pay.grantDiamonds(ann, 15);
        PrivateConversationActivity stranger = annChatsWithBen();
        long price = stranger.getChargeInfo().getNormal_message_charge_num();
        // The stranger's hint is the price, a space and the hint string; for example, a price of
        // 10 gives "10 " followed by message_price_hint.
        assertEquals(price + " " + app.getString(R.string.message_price_hint), hint(stranger));
        send(stranger, "Paid");
        Screens.waitFor("the paid message sent", () -> texts(stranger) == 1);
        assertEquals(15 - price, backend.pay.diamonds(ann));

        ProviderFactory.getInstance().getContactsInviteFriendProvider().applyFriend(ben, "", 0);
        logInAsBen();
        ProviderFactory.getInstance().getContactsInviteFriendProvider().acceptFriend(ann, 0);
        logInAsAnn();
        Screens.waitFor("Ben as Ann's friend", () -> Relations.isFriend(ben));
        PrivateConversationActivity friend = annChatsWithBen();

        // A friend's chat has no hint; hint() turns a null hint into "".
        assertEquals("", hint(friend));
        send(friend, "Free");
        Screens.waitFor("the free message sent", () -> last(friend, ImTextBean.class) != null
                && "Free".equals(((ImTextBean) last(friend, ImTextBean.class).getContent()).content)
                && last(friend, ImTextBean.class).getSentStatus() == DisplayMessage.DisplaySentStatus.SENT);
        // Only the paid message to the stranger was charged; the free one left the balance as it
        // was.
        assertEquals(15 - price, backend.pay.diamonds(ann));
    }

    /** Ben blocks Ann on her profile: her message doesn't reach him; once he unblocks her, the next does. */
    @Test
    public void aBlockedUsersMessageDoesntArriveAndAnUnblockedOnesDoes() throws Exception {
        // Ben stays logged in for the rest of this test; Ann's messages go out without switching
        // users.
        logInAsBen();
        ContactsDetailActivity detail = Screens.open(new Intent(app, ContactsDetailActivity.class).putExtra("user_id", ann));
        Screens.waitFor("Ann's profile", () -> detail.findViewById(R.id.detail_content).isShown());
        View block = detail.findViewById(R.id.detail_action_block);
        // The same view toggles: after blocking, its title reads the unblock string, which the
        // wait below checks.
        Screens.tap(block);
        Screens.waitFor("the unblock action", () -> app.getString(R.string.contacts_detail_unblock).equals(
                ((TextView) block.findViewById(R.id.action_view_title)).getText().toString()));
        // Sent while Ann is blocked. The stored relation is cleared before the second message, so
        // "Unblocked!" is sent only after the unblock has taken effect.
        annWrites("Blocked?");
        Screens.tap(block);
        Screens.waitFor("Ann unblocked", () -> !Relations.stored(ann).isBlock());
        annWrites("Unblocked!");

        PrivateConversationActivity chat = openChat(new Intent(app, PrivateConversationActivity.class).putExtra("targetId", annRyId));
        Screens.waitFor("Ann's message", () -> last(chat, ImTextBean.class) != null);
        assertEquals("Unblocked!", ((ImTextBean) last(chat, ImTextBean.class).getContent()).content);
        // No row in Ben's chat may hold the text sent while Ann was blocked.
        assertTrue(chat.messages.stream().noneMatch(m -> m.getContent() instanceof ImTextBean
                && "Blocked?".equals(((ImTextBean) m.getContent()).content)));
    }

    private void annWrites(String text) {
        ImTextBean message = new ImTextBean();
        message.content = text;
        // Publishes straight from Ann's IM id to Ben's through RongServer, with no login switch,
        // chat screen or charge.
        RongServer.publishPrivate(annRyId, benRyId, message, text, null);
    }

    private static String hint(PrivateConversationActivity chat) {
        CharSequence hint = ((android.widget.EditText) chat.findViewById(R.id.edit_input)).getHint();
        // The hint may be null; it comes back as "" so it can be compared with plain strings.
        return hint == null ? "" : hint.toString();
    }

    /**
     * Counts only text messages, so gifts, images or other rows in the list don't affect the
     * count.
     */
    private static int texts(PrivateConversationActivity chat) {
        int texts = 0;
        for (DisplayMessage message : chat.messages) {
            texts += message.getContent() instanceof ImTextBean ? 1 : 0;
        }
        return texts;
    }

    /**
     * True when any fragment the chat's manager holds is a MsgToVipDialog.
     */
    private static boolean offersVip(PrivateConversationActivity chat) {
        for (Fragment fragment : chat.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MsgToVipDialog) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aMessageTheDiamondsDontCoverOpensTheChargeSheetAndSendsNothing() throws Exception {
        // 5 diamonds are below the price, so the send is refused on the device.
        backend.pay.grantDiamonds(ann, 5);
        PrivateConversationActivity chat = annChatsWithBen();

        send(chat, "Hello Ben");

        // The sheet is checked straight after the tap, with no wait, and nothing may have been
        // added to the list or charged.
        assertTrue(sheet(chat) != null);
        assertTrue(chat.messages.isEmpty());
        assertEquals(5, backend.pay.diamonds(ann));
        // The refused text stays in the input field.
        assertEquals("Hello Ben", ((android.widget.EditText) chat.findViewById(R.id.edit_input)).getText().toString());
        logInAsBen();
        PrivateConversationActivity benChat = openChat(new Intent(app, PrivateConversationActivity.class).putExtra("targetId", annRyId));
        // One second of main-looper time gives a delivery the chance to arrive before Ben's list
        // is checked for emptiness.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(benChat.messages.isEmpty());
    }

    /** From the launcher: the sheet's rows and the title bar's task icon open their pages. */
    @Test
    public void theChargeSheetsRowsAndTheTaskIconOpenTheirPages() throws Exception {
        backend.pay.grantDiamonds(ann, 4);
        // The app is launched from the launcher and its first screen opened, so the chat sits on
        // top of the app's own start screen.
        Screens.launch(Screens.launcherIntent());
        Screens.open(Screens.nextStarted());
        PrivateConversationActivity chat = annChatsWithBen();

        // rows and pages are paired by index: each sheet row must load the page at the same
        // position.
        int[] rows = {R.id.becom_vip_layout, R.id.task_layout, R.id.recharge_layout};
        String[] pages = {"/become_vip.html?from=51", "/new_task_center.html?from=115", "/recharge.html?from=52"};
        for (int i = 0; i < rows.length; i++) {
            send(chat, "Hello Ben");
            Screens.tap(sheet(chat).requireView().findViewById(rows[i]));
            // The page is passed as the assertion message, so a failure names the page that didn't
            // load.
            assertTrue(pages[i], loads(pages[i]));
            // Idling lets the sheet's dismissal finish before the sheet is checked again.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(sheet(chat) == null);
        }
        // With too few diamonds, the title bar shows the task icon.
        assertTrue(chat.findViewById(R.id.right_image_1).isShown());
        Screens.tap(chat.findViewById(R.id.right_image_1));
        assertTrue(loads("/task.html?from=3"));
        assertTrue(chat.messages.isEmpty());
        // None of the sends or page taps added a message or cost a diamond.
        assertEquals(4, backend.pay.diamonds(ann));
    }

    /**
     * Opens the next started activity as a WebActivity and checks that its WebView's last loaded
     * URL contains the page path.
     */
    private static boolean loads(String page) throws Exception {
        WebActivity web = Screens.open(Screens.nextStarted());
        return shadowOf(web.getWebDelegate().getWebView()).getLastLoadedUrl().contains(page);
    }

    /**
     * Returns the NoFreeMessageDialog fragment the chat holds, or null while the sheet is closed.
     */
    private static NoFreeMessageDialog sheet(PrivateConversationActivity chat) {
        for (Fragment fragment : chat.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NoFreeMessageDialog) {
                return (NoFreeMessageDialog) fragment;
            }
        }
        return null;
    }

    @Test
    public void aHeldMicRecordsAVoiceMessageThatReachesTheOtherSide() throws Exception {
        backend.pay.grantDiamonds(ann, 100);
        // The tone is set up before the chat opens, so the recorder finds it when the hold starts.
        Screens.speakAToneIntoTheMicrophone();
        PrivateConversationActivity chat = annChatsWithBen();
        View mic = chat.findViewById(R.id.bt_voice);

        // MotionEvent times use uptime, so down and up both come from SystemClock.uptimeMillis.
        long down = SystemClock.uptimeMillis();
        mic.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // The mic tells a hold from a tap by the wall clock, and starts recording on the main thread.
        long end = System.currentTimeMillis() + 3_500;
        // About 3.5 s of real time pass while the main looper idles in 20 ms steps, so recording
        // starts and its timers run.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        long up = SystemClock.uptimeMillis();
        // The up event reuses the down time, which ends the same gesture.
        mic.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, 5, 5, 0));

        Screens.waitFor("the voice message in Ann's chat", () -> last(chat, ImVoiceBean.class) != null);
        DisplayMessage seen = benSees(ImVoiceBean.class);
        // A hold of about 3.5 s must give a voice message with a duration of at least 2.
        assertTrue(((ImVoiceBean) seen.getContent()).duration >= 2);
    }

    @Test
    public void aGiftSentFromTheChatIsPaidAndReachesTheOtherSideAsAGiftMessage() throws Exception {
        backend.pay.grantDiamonds(ann, 100);
        PrivateConversationActivity chat = annChatsWithBen();

        Screens.tap(chat.findViewById(R.id.bt_gift));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Both the gift list's rows and the first gift's cached picture must be ready before the
        // price and colours are read.
        Screens.waitFor("the gifts and their pictures", () -> {
            RecyclerView gifts = chat.findViewById(R.id.gift_list);
            return gifts != null && gifts.getChildCount() > 0
                    && FaceImageView.getCachedImage("asset:///pay/gift_1.png") != null;
        });
        RecyclerView gifts = chat.findViewById(R.id.gift_list);
        // The price reads under the picture: its colour is not the panel's own.
        TextView price = gifts.getChildAt(0).findViewById(R.id.gift_cost);
        String shownPrice = price.getText().toString();
        View panel = gifts;
        // Walks up from the list to the first ancestor with a plain colour background and takes
        // that as the panel.
        while (!(panel.getBackground() instanceof ColorDrawable)) {
            panel = (View) panel.getParent();
        }
        assertNotEquals(((ColorDrawable) panel.getBackground()).getColor(), price.getCurrentTextColor());
        // Clicking the first gift sends it.
        gifts.getChildAt(0).performClick();

        Screens.waitFor("the gift message in Ann's chat", () -> last(chat, ImGiftBean.class) != null);
        ImGiftBean gift = (ImGiftBean) last(chat, ImGiftBean.class).getContent();
        assertEquals(String.valueOf(gift.price), shownPrice);
        assertTrue(backend.pay.diamonds(ann) < 100);
        // The balance drops by exactly the gift's price, the same number the row showed.
        assertEquals(100 - gift.price, backend.pay.diamonds(ann));
        // The gift's row shows its picture, also when the chat is opened again, and on Ben's side.
        Screens.waitFor("the gift's picture in Ann's chat", () -> showsGiftPicture(chat));
        // The first chat is closed and a new one opened by Ben's IM id, so the gift row is built
        // again from the stored history.
        chat.onBackPressed();
        PrivateConversationActivity again = openChat(new Intent(app, PrivateConversationActivity.class).putExtra("targetId", benRyId));
        Screens.waitFor("the gift's picture in Ann's chat opened again", () -> showsGiftPicture(again));
        // benSees switches to Ben and keeps his chat in bens, which the final wait checks.
        ImGiftBean received = (ImGiftBean) benSees(ImGiftBean.class).getContent();
        assertEquals(gift.giftId, received.giftId);
        Screens.waitFor("the gift's picture in Ben's chat", () -> showsGiftPicture(bens));
    }

    /** The row of the chat's last gift shows a picture. */
    private static boolean showsGiftPicture(PrivateConversationActivity chat) {
        RecyclerView list = chat.findViewById(R.id.message_list);
        // Measuring and laying out at 480×4000 makes the list bind its rows; without a layout no
        // view holder would exist.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        // An unbound row, or a chat with no gift, gives a null holder and so false.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(chat.messages.indexOf(last(chat, ImGiftBean.class)));
        Drawable picture = row == null ? null : ((FaceImageView) row.itemView.findViewById(R.id.message_image)).getDrawable();
        // A placeholder that isn't a BitmapDrawable with a bitmap does not count as the picture.
        return picture instanceof BitmapDrawable && ((BitmapDrawable) picture).getBitmap() != null;
    }

    @Test
    public void scrollingToTheTopLoadsTheOlderPagesOnce() throws Exception {
        // 1000 diamonds are enough for all 41 paid sends.
        backend.pay.grantDiamonds(ann, 1000);
        // Ann writes Ben 41 texts, each stored as the IM takes it.
        List<String> sent = new ArrayList<>();
        for (int i = 1; i <= 41; i++) {
            sent.add("Message " + i);
            // Sent while Ann is logged in, with no callback and SENT as the status.
            RongyunUtily.getInstance().sendMessage(benRyId, ImMessageUtily.getInstance().createPlainTextMessage("Message " + i, null),
                    null, Message.SentStatus.SENT, DisplayConversation.DisplayConversationType.PRIVATE, null);
        }
        // Ben connects, takes in what came for him, then opens the chat.
        logInAsBen();
        // Settling lets Ben's client take in all 41 messages before the chat reads its history.
        Screens.settle(backend);
        PrivateConversationActivity chat = openChat(new Intent(app, PrivateConversationActivity.class).putExtra("targetId", annRyId));
        RecyclerView list = chat.findViewById(R.id.message_list);
        // The newest 20, then the page of 20 before them at each scroll to the top, and no more.
        for (int shown : new int[]{20, 40, 41}) {
            Screens.waitFor(shown + " messages", () -> chat.messages.size() >= shown);
            Screens.settle(backend);
            // The exact count, checked after settling, shows that no further page was loaded.
            assertEquals(shown, chat.messages.size());
            list.scrollToPosition(0);
        }
        Screens.settle(backend);
        List<String> shown = new ArrayList<>();
        for (DisplayMessage message : chat.messages) {
            shown.add(((ImTextBean) message.getContent()).content);
        }
        // After all the pages, the list holds the texts oldest first, in the order they were sent.
        assertEquals(sent, shown);
    }

    @Test
    public void whatIsTypedIsKeptAsADraftWhenTheChatIsLeft() throws Exception {
        Intent intent = new Intent(app, PrivateConversationActivity.class).putExtra("targetId", benRyId);
        // Built with a controller rather than Screens.open, so the test can pause, stop and
        // destroy it itself.
        ActivityController<PrivateConversationActivity> first =
                Robolectric.buildActivity(PrivateConversationActivity.class, intent).setup().visible();
        Screens.waitFor("the chat's user", () -> first.get().getChatUser() != null);
        Screens.type(first.get().findViewById(R.id.input_bar), "See you at");
        // The typed text goes through the full teardown before the chat is opened again with the
        // same intent.
        first.pause().stop().destroy();

        PrivateConversationActivity again = openChat(intent);

        assertEquals("See you at", ((android.widget.EditText) again.findViewById(R.id.edit_input)).getText().toString());
    }

    @Test
    public void aDraftLeftInAChatShowsInTheMessageTab() throws Exception {
        backend.pay.grantDiamonds(ann, 100);
        // A bare host activity shows the ConversationListFragment; commitNow makes its list exist
        // before the chat opens.
        ActivityController<AppCompatActivity> home = Robolectric.buildActivity(AppCompatActivity.class).setup();
        home.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new ConversationListFragment()).commitNow();
        RecyclerView rows = home.get().findViewById(R.id.conversation_list);
        Intent intent = new Intent(app, PrivateConversationActivity.class).putExtra("targetId", benRyId);
        ActivityController<PrivateConversationActivity> chat =
                Robolectric.buildActivity(PrivateConversationActivity.class, intent).setup().visible();
        Screens.waitFor("the chat's user and prices", () -> chat.get().getChatUser() != null && chat.get().getChargeInfo() != null);
        // A first message is sent and landed before the draft is typed.
        send(chat.get(), "Hello Ben");
        Screens.waitFor("the text in Ann's chat", () -> last(chat.get(), ImTextBean.class) != null);

        Screens.type(chat.get().findViewById(R.id.input_bar), "See you at");
        // The chat is paused and stopped but not destroyed while the list row is checked.
        chat.pause().stop();

        Screens.waitFor("the draft in the chat's row", () -> {
            // The list is laid out inside the wait on each check, so its single row is rebound and
            // shows the current summary.
            rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 480, 800);
            return rows.getChildCount() == 1 && app.getString(R.string.message_draft, "See you at")
                    .equals(((TextView) rows.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
        });
        // Both activities are destroyed at the end.
        chat.destroy();
        home.pause().stop().destroy();
    }

    @Test
    public void aPicturePickedInTheAlbumReachesTheOtherSide() throws Exception {
        backend.pay.grantDiamonds(ann, 100);
        File picture = new File(app.getCacheDir(), "beach.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 16×16 PNG written to the cache directory serves as the album's only picture.
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The row gives the picture's path twice, then its display name and title, in the cursor's
        // column order.
        AlbumStore.files.addRow(new Object[]{picture.getAbsolutePath(), picture.getAbsolutePath(), "beach.png", "beach"});
        // Registering the provider under the MediaStore authority sends the album's queries to
        // AlbumStore.
        Robolectric.buildContentProvider(AlbumStore.class).create(MediaStore.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PrivateConversationActivity chat = annChatsWithBen();

        // The camera button starts ChatAlbumActivity, which is opened from its intent.
        Screens.tap(chat.findViewById(R.id.bt_camera));
        ChatAlbumActivity album = Screens.open(Screens.nextStarted());
        RecyclerView pictures = album.findViewById(R.id.chat_picture_recycler);
        Screens.waitFor("the album's picture", () -> pictures.getChildCount() > 0);
        pictures.getChildAt(0).performClick();
        // The first picture is selected, then the count button sends it.
        album.findViewById(R.id.chat_picture_num_layout).performClick();

        Screens.waitFor("the picture in Ann's chat", () -> last(chat, ImImageBean.class) != null);
        // After sending, the album finishes and control returns to the chat.
        assertTrue(album.isFinishing());
        benSees(ImImageBean.class);
    }

    /** The device's media store: one picture. */
    public static class AlbumStore extends ContentProvider {
        /**
         * Static, so the test adds rows before the provider is created; one cursor serves every
         * query.
         */
        static final MatrixCursor files = new MatrixCursor(new String[]{MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.DISPLAY_NAME, MediaStore.Files.FileColumns.TITLE});

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Only the external files URI answers with the cursor; any other URI gets null.
            return uri.equals(MediaStore.Files.getContentUri("external")) ? files : null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are ignored: insert returns null, and delete and update report 0 rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
