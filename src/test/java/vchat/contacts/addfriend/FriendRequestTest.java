/*
 * Tests friend requests end to end through the app's screens, against a backend started anew
 * before each test. Several users share one test and log in by turn with Screens.logIn, so
 * Relations reads the store of whoever logged in last. sendRequest drives the sender's side from
 * the other user's profile. openRequests waits for the request to arrive and then walks the
 * receiver's way to it: launcher, Messages tab, message box, friend requests.
 * assertChatShowsTipAlone checks the chat each side then sees.
 */
package vchat.contacts.addfriend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

import backend.Backend;
import vchat.common.provider.ProviderFactory;
import vchat.common.widget.ContactTitleBar;
import vchat.common.widget.UnreadTextView;
import vchat.contacts.R;
import vchat.contacts.Relations;
import vchat.contacts.detail.ContactsDetailActivity;
import vchat.faceme.Screens;
import vchat.faceme.MainActivity;
import vchat.faceme.message.view.activity.MessageBoxActivity;
import vchat.faceme.message.view.activity.PrivateConversationActivity;

/**
 * A friend request between two users: one asks from the other's profile, the other accepts it in
 * their friend requests, and each then has the other as a friend.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendRequestTest {
    /**
     * Starts at 8100, and each call to phone() takes the next value, so no phone number repeats
     * within one run of this class.
     */
    private static final AtomicInteger NEXT_PHONE = new AtomicInteger(8100);

    private Application app;
    private Backend backend;
    /**
     * This is the home screen opened by openRequests; the test later reads its Messages list and
     * badge.
     */
    private MainActivity home;
    /**
     * This is the message box opened by openRequests, kept so the test can check later that its
     * unread count is gone.
     */
    private MessageBoxActivity box;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = Backend.start(app.getString(R.string.api_host));
        // The process state is reset after the backend starts, so each test begins logged out with
        // a new event bus.
        Relations.newProcess();
    }

    private static String phone() {
        // The first call gives "81" + "8101" + "77" = "81810177", and the next gives "81810277".
        return "81" + NEXT_PHONE.incrementAndGet() + "77";
    }

    private long logIn(String phone, String nickname) {
        // Returns the id of the user now logged in; every later Relations read goes against this
        // user's store.
        Screens.logIn(backend, phone, nickname, 1);
        return Relations.me();
    }

    /** From the other user's profile: the add-friend action, the request screen, send. */
    private void sendRequest(long to, String message) throws Exception {
        ContactsDetailActivity detail = Screens.open(new Intent(app, ContactsDetailActivity.class).putExtra("user_id", to));
        // The test waits until the profile content is shown, because the add-friend action sits
        // inside it.
        Screens.waitFor("the profile", () -> detail.findViewById(R.id.detail_content).isShown());
        Screens.tap(detail.findViewById(R.id.detail_action_friend));
        Intent next = Screens.nextStarted();
        assertEquals(RequestFriendActivity.class.getName(), next.getComponent().getClassName());
        // The request screen receives the same user id; the 0 default would fail this check.
        assertEquals(to, next.getLongExtra("user_id", 0));
        RequestFriendActivity request = Screens.open(next);
        Screens.type(request.findViewById(R.id.request_message), message);
        // Send is the right-hand text of the title bar's toolbar, and the request screen finishing
        // shows the send went through.
        Screens.tap(((ContactTitleBar) request.findViewById(R.id.title_bar)).getToolbar().getRightText());
        assertTrue(request.isFinishing());
    }

    /**
     * Waits for the request from the user to come in over IM, then opens the friend requests as a
     * user does: the app from its launcher, the Messages tab's notices bar, the message box's
     * friend-request row.
     */
    private InviteFriendsActivity openRequests(long from, String newest, int count) throws Exception {
        // The request has arrived once the receiver's invite store holds a row for the sender.
        Screens.waitFor("the request to come in", () ->
                ProviderFactory.getInstance().getContactsInviteFriendDBProvider().getByUserId(from) != null);
        backend.pay.checkInOffered(Relations.me());
        Screens.launch(Screens.launcherIntent());
        home = Screens.open(Screens.nextStarted());
        Screens.tap(home.findViewById(R.id.main_tab_message));
        TextView notice = home.findViewById(R.id.conversation_top_bar).findViewById(R.id.tv_content);
        // The notices bar names the newest sender through the contacts_invite_friend_activity_des
        // format string.
        Screens.waitFor("the notices bar", () -> app.getString(R.string.contacts_invite_friend_activity_des, newest)
                .equals(notice.getText().toString()));
        Screens.tap(home.findViewById(R.id.invite_layout));
        box = Screens.open(Screens.nextStarted());
        RecyclerView kinds = box.findViewById(R.id.conversation_box_list);
        // The box's first row is the friend-request kind, and its unread count must equal count
        // before it is tapped.
        Screens.waitFor("the box's friend requests", () -> kinds.getChildCount() > 0
                && String.valueOf(count).equals(unread(kinds).getText().toString()));
        Screens.tap(kinds.getChildAt(0));
        InviteFriendsActivity invites = Screens.open(Screens.nextStarted());
        RecyclerView list = invites.findViewById(R.id.invite_list);
        // Both the adapter's item count and the laid-out children must reach count, so there are
        // rows to read and tap.
        Screens.waitFor(count + " friend requests", () -> list.getAdapter().getItemCount() == count && list.getChildCount() == count);
        return invites;
    }

    private static TextView unread(RecyclerView kinds) {
        return kinds.getChildAt(0).findViewById(R.id.unread_tv);
    }

    @Test
    public void requestAcceptedMakesBothFriends() throws Exception {
        String annPhone = phone();
        String benPhone = phone();
        // Ben logs in first and Ann last, so Ann is the current user when she sends.
        long ben = logIn(benPhone, "Ben");
        long ann = logIn(annPhone, "Ann");

        sendRequest(ben, "Hi Ben, it's Ann");
        // In Ann's store, Ben's record shows isOwnerFriend once the server has the request, yet
        // isFriend stays false until Ben accepts.
        Screens.waitFor("the request to reach the server", () -> Relations.stored(ben) != null && Relations.stored(ben).isOwnerFriend());
        assertFalse(Relations.isFriend(ben));

        // From here on the test acts as Ben, and Relations reads his store.
        logIn(benPhone, "Ben");
        InviteFriendsActivity invites = openRequests(ann, "Ann", 1);
        // The request is a notice, not a chat: no Messages row, no message notification.
        assertEquals("Messages rows", 0, ((RecyclerView) home.findViewById(R.id.conversation_list)).getAdapter().getItemCount());
        // Every posted notification is checked, and none may carry the text of a received message.
        for (Notification notification : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications()) {
            assertFalse("a message notification", app.getString(R.string.common_receive_message)
                    .contentEquals(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
        }
        RecyclerView list = invites.findViewById(R.id.invite_list);
        assertEquals("Ann", ((TextView) list.getChildAt(0).findViewById(R.id.invite_name)).getText().toString());
        assertEquals("Hi Ben, it's Ann", ((TextView) list.getChildAt(0).findViewById(R.id.invite_message)).getText().toString());
        // Accepting must make Ann a friend both by her stored record and in the friend list, which
        // are separate reads.
        Screens.tap(list.getChildAt(0).findViewById(R.id.invite_accept));
        Screens.waitFor("Ann to be Ben's friend", () -> Relations.isFriend(ann) && Relations.listsAsFriend(ann));
        // After accepting, the accept button's text changes to the added text.
        Screens.waitFor("the request shown as accepted", () -> app.getString(R.string.contacts_invite_added)
                .equals(((TextView) list.getChildAt(0).findViewById(R.id.invite_accept)).getText().toString()));
        RecyclerView kinds = box.findViewById(R.id.conversation_box_list);
        // With the request handled, the box's friend-request count is hidden.
        Screens.waitFor("the box's count gone", () -> unread(kinds).getVisibility() == View.GONE);
        UnreadTextView badge = home.findViewById(R.id.main_tab_message).findViewById(R.id.unread_text);
        assertEquals("the Messages badge", View.GONE, badge.getVisibility());
        // Ben's chat with Ann shows the add-friend tip naming her.
        assertChatShowsTipAlone(ann, "Ann");
        ContactsDetailActivity annsProfile = Screens.open(new Intent(app, ContactsDetailActivity.class).putExtra("user_id", ann));
        // Once they are friends, Ann's profile no longer offers Add friend.
        Screens.waitFor("Ann's profile without Add friend", () -> annsProfile.findViewById(R.id.detail_content).isShown()
                && !annsProfile.findViewById(R.id.detail_action_friend).isShown());

        // Logging in as Ann again checks that the acceptance reaches her store too.
        logIn(annPhone, "Ann");
        Screens.waitFor("Ben to be Ann's friend", () -> Relations.isFriend(ben) && Relations.listsAsFriend(ben));
        assertChatShowsTipAlone(ben, "Ben");
    }

    /** The chat with the user shows the friend tip, and no row of a kind it can't show. */
    private void assertChatShowsTipAlone(long user, String name) throws Exception {
        // The chat is opened by the user's IM id, read from the backend's account record under
        // ry_id.
        PrivateConversationActivity chat = Screens.open(new Intent(app, PrivateConversationActivity.class)
                .putExtra("targetId", backend.account.user(user).get("ry_id").getAsString()));
        RecyclerView messages = chat.findViewById(R.id.message_list);
        String tip = app.getString(R.string.message_add_other_tip, name);
        Screens.waitFor("the chat's friend tip", () -> showsTip(messages, tip));
        // Only rows that are laid out are checked for the unknown-message text.
        for (int i = 0; i < messages.getChildCount(); i++) {
            TextView row = messages.getChildAt(i).findViewById(R.id.message_content);
            assertFalse("an unknown-message row", row != null
                    && app.getString(R.string.message_unknown).equals(row.getText().toString()));
        }
    }

    /**
     * Looks among the laid-out rows for a tip view whose text equals tip; rows without a
     * message_tip view are skipped.
     */
    private static boolean showsTip(RecyclerView messages, String tip) {
        for (int i = 0; i < messages.getChildCount(); i++) {
            TextView row = messages.getChildAt(i).findViewById(R.id.message_tip);
            if (row != null && tip.equals(row.getText().toString())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void requestToSomeoneWhoBlockedYouNeverReachesThem() throws Exception {
        String annPhone = phone();
        String benPhone = phone();
        String calPhone = phone();
        // Ann, Cal and Ben each log in once so their accounts exist; Ben logs in last and so is
        // the one who blocks Ann.
        long ann = logIn(annPhone, "Ann");
        long cal = logIn(calPhone, "Cal");
        long ben = logIn(benPhone, "Ben");
        ContactsDetailActivity annsProfile = Screens.open(new Intent(app, ContactsDetailActivity.class).putExtra("user_id", ann));
        Screens.waitFor("Ann's profile", () -> annsProfile.findViewById(R.id.detail_content).isShown());
        // Ben blocks Ann from her profile, and the wait checks that his store marks her as
        // blocked.
        Screens.tap(annsProfile.findViewById(R.id.detail_action_block));
        Screens.waitFor("Ann blocked", () -> Relations.stored(ann) != null && Relations.stored(ann).isBlock());

        logIn(annPhone, "Ann");
        // Ann sends her request before Cal does, but only Cal's is waited for on the server.
        sendRequest(ben, "Hello Ben");
        logIn(calPhone, "Cal");
        sendRequest(ben, "Hello from Cal");
        Screens.waitFor("Cal's request to reach the server", () -> Relations.stored(ben) != null && Relations.stored(ben).isOwnerFriend());

        logIn(benPhone, "Ben");
        // Ben's requests are opened expecting a count of 1 with Cal as the newest, so Ann's
        // request is not among them.
        InviteFriendsActivity invites = openRequests(cal, "Cal", 1);
        RecyclerView list = invites.findViewById(R.id.invite_list);
        assertEquals("Cal", ((TextView) list.getChildAt(0).findViewById(R.id.invite_name)).getText().toString());
        // Ben's block on Ann is still in his store after his requests are opened.
        assertTrue(Relations.stored(ann).isBlock());
    }
}
