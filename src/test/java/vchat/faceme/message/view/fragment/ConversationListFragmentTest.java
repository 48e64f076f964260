/*
 * Drives the conversation list fragment in a Robolectric host activity against the in-process
 * backend and IM server. Each test logs in a new user, has the server publish private messages
 * from a second id, then polls the main looper until the list rows, unread badges, the client's
 * total unread count or posted notifications show them. setUp waits for the IM connection before
 * adding the fragment, and tearDown destroys the activity and logs the IM out, so every test
 * connects anew. Other tests follow the notices bar into the message box, the host-centre page's
 * script bridge, a reconnect after logout, and the group entry through to creating a group.
 */
package vchat.faceme.message.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.kevin.core.app.KlCore;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongServer;
import io.rong.imlib.model.MessageContent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import backend.Backend;
import vchat.contacts.Relations;
import vchat.faceme.Screens;
import vchat.common.greendao.DbManager;
import vchat.common.greendao.invitefriend.InviteFriendBean;
import vchat.common.greendao.user.UserBase;
import vchat.common.greendao.im.ImMatchLikeBean;
import vchat.common.greendao.im.ImTextBean;
import vchat.common.im.RongyunUtily;
import vchat.common.manager.UserManager;
import vchat.common.provider.ProviderFactory;
import vchat.common.widget.UnreadTextView;
import vchat.common.model.GroupChatInfo;
import vchat.faceme.message.R;
import vchat.faceme.message.view.activity.GroupChatActivity;
import vchat.faceme.message.view.activity.MessageBoxActivity;
import vchat.group.chat.view.GChatOptionMemActivity;
import vchat.common.web.PCWebInterface;
import vchat.common.web.view.WebActivity;

/**
 * The message tab between two IM users of this process: the app's user A, and B who writes to
 * A through the IM service; its group entry leads to the group list.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationListFragmentTest {

    /** The IM service keeps its users for the process: each test takes new ids. */
    private static final AtomicInteger nextId = new AtomicInteger(7000);

    private Application app;
    /**
     * Kept so a test that logs other users in can log this one back in with the same phone.
     */
    private String myPhone;
    private String me;
    private String other;
    /**
     * Owns the host activity; tearDown pauses, stops and destroys it.
     */
    private ActivityController<AppCompatActivity> controller;
    /**
     * The fragment's list, looked up once after the fragment is committed.
     */
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        Relations.newProcess();
        app = RuntimeEnvironment.getApplication();
        KlCore.init(app);
        // Logged in through the backend: the server turns away a session it doesn't know.
        myPhone = String.valueOf(840000000 + nextId.get());
        Screens.logIn(Backend.start(app.getString(R.string.api_host)), myPhone, "Me", 1);
        // Reserves two values: id for this user's phone and id + 1 for the peer. Later tests in
        // the same process never reuse either.
        int id = nextId.getAndAdd(2);
        // This user's IM id comes from the user manager after login, not from the counter.
        me = UserManager.getInstance().getUserInfo().ryId;
        other = "ry" + (id + 1);
        // The fragment is added only after the client is connected as this user, so its first load
        // sees this user's conversations.
        waitFor(() -> me.equals(RongIMClient.getInstance().getCurrentUserId()));

        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        // commitNow attaches the fragment synchronously, so the list lookup below finds its view.
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new ConversationListFragment())
                .commitNow();
        list = controller.get().findViewById(R.id.conversation_list);
    }

    @After
    public void tearDown() {
        // The activity goes first, then the IM session, so the next test's login starts from no
        // current user.
        controller.pause().stop().destroy();
        RongyunUtily.getInstance().logout();
    }

    @Test
    public void aMessageFromAnotherUserShowsWithItsUnreadCountAndANotification() {
        RongServer.publishPrivate(other, me, text("Hi there"), "B: Hi there", null);
        // Both messages have the same sender, so they fold into one row whose badge reads 2.
        RongServer.publishPrivate(other, me, text("Still there?"), "B: Still there?", null);

        waitFor(() -> rowCount() == 1 && "2".equals(unreadOfRow(0).getText().toString()));
        // The row shows the later message's text.
        assertEquals("Still there?", textOfRow(0, R.id.tv_content));
        assertEquals(View.VISIBLE, unreadOfRow(0).getVisibility());
        // The client's own total agrees with the row's badge.
        waitFor(() -> RongyunUtily.getInstance().getUnreadCount() == 2);

        // Each message is notified once its sender is looked up, so the two may come in either order.
        waitFor(() -> notificationTexts().containsAll(Arrays.asList("Hi there", "Still there?")));
    }

    /**
     * Collects the body text of every notification the shadow manager has recorded. Callers check
     * membership only, not order.
     */
    private List<String> notificationTexts() {
        List<String> texts = new ArrayList<>();
        for (Notification notification : shadowOf(notificationManager()).getAllNotifications()) {
            texts.add(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        }
        return texts;
    }

    @Test
    public void openingTheConversationClearsItsCount() {
        RongServer.publishPrivate(other, me, text("Hello"), "B: Hello", null);
        // The test waits for a visible badge, so the click lands on a loaded row that still has an
        // unread count.
        waitFor(() -> rowCount() == 1 && unreadOfRow(0).getVisibility() == View.VISIBLE);

        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        // Both the row's badge and the client's total must drop for the wait to end.
        waitFor(() -> unreadOfRow(0).getVisibility() == View.GONE && RongyunUtily.getInstance().getUnreadCount() == 0);
    }

    @Test
    public void deletingAConversationRemovesIt() {
        RongServer.publishPrivate(other, me, text("Bye"), "B: Bye", null);
        waitFor(() -> rowCount() == 1);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Opening the row first clears its count, so the long press acts on a read conversation.
        waitFor(() -> unreadOfRow(0).getVisibility() == View.GONE);

        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        // The long press shows a popup; the delete item there asks for confirmation in a dialog,
        // and the dialog's OK removes the row.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.popup_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.face_dialog_ok).performClick();

        waitFor(() -> rowCount() == 0);
    }

    @Test
    public void aMessageThatIsNotCountedNeitherCountsNorNotifies() {
        ImMatchLikeBean like = new ImMatchLikeBean();
        like.content = "likes you";
        // The like goes out before the text, so the text is the row's latest message.
        RongServer.publishPrivate(other, me, like, "B likes you", null);
        RongServer.publishPrivate(other, me, text("Hey"), "B: Hey", null);

        // Waiting for "Hey" as the row's text means both messages have arrived.
        waitFor(() -> rowCount() == 1 && "Hey".equals(textOfRow(0, R.id.tv_content)));
        // The badge reads 1, not 2: the like adds nothing to the unread count.
        assertEquals("1", unreadOfRow(0).getText().toString());
        // The text's notice is posted once its sender is looked up; the like gets none.
        waitFor(() -> notificationTexts().contains("Hey"));
        // Exactly one notification in total, so the like posted none.
        assertEquals(1, shadowOf(notificationManager()).getAllNotifications().size());
    }

    @Test
    public void theNoticesBarOpensTheMessageBoxWhichListsItsKinds() {
        // Ann's id is drawn from the same counter, so it can't clash with ids other tests use.
        long ann = nextId.getAndIncrement();
        // Ann is written straight into the local database, so the invite below refers to a stored
        // user.
        DbManager.getCurrentInstance().insert(new UserBase(ann, "g" + ann, "ry" + ann, 0, 0, "Ann", null, 2, null, null, 0, 1L));
        long now = System.currentTimeMillis();
        // A pending invite from Ann, with its status built from APPLY and the current time.
        ProviderFactory.getInstance().getContactsInviteFriendDBProvider().save(new InviteFriendBean(ann,
                InviteFriendBean.generateStatus(InviteFriendBean.InviteStatus.APPLY, now), now, 0, "Hello"));
        TextView notice = controller.get().findViewById(R.id.tv_content);
        // The notices bar shows the invite as the line "Ann wants to be your friend".
        waitFor(() -> "Ann wants to be your friend".equals(notice.getText().toString()));

        controller.get().findViewById(R.id.invite_layout).performClick();
        // Robolectric only records the started intent, so the message box is built from it below.
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(MessageBoxActivity.class.getName(), next.getComponent().getClassName());

        MessageBoxActivity box = Robolectric.buildActivity(MessageBoxActivity.class, next).setup().get();
        RecyclerView kinds = box.findViewById(R.id.conversation_box_list);
        // The box's list gets no real layout pass here. Each poll measures it and lays it out at
        // 480x800 before reading its first child.
        waitFor(() -> {
            kinds.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            kinds.layout(0, 0, 480, 800);
            return "Ann wants to be your friend".equals(
                    ((TextView) kinds.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
        });

        // The box has three kinds of entries. The first is the invite, with 1 unread; the second
        // is visitors, formatted with a count of 0; the third shows no badge.
        assertEquals(3, kinds.getAdapter().getItemCount());
        assertEquals("1", ((TextView) kinds.getChildAt(0).findViewById(R.id.unread_tv)).getText().toString());
        assertEquals(app.getString(R.string.message_visitors_count, 0),
                ((TextView) kinds.getChildAt(1).findViewById(R.id.tv_content)).getText().toString());
        assertEquals(View.GONE, kinds.getChildAt(2).findViewById(R.id.unread_tv).getVisibility());
    }

    @Test
    public void theMessageBoxMarksTheAutoReplySetInTheHostCentre() {
        Backend backend = Backend.get();
        long uid = UserManager.getInstance().getUserInfo().userId;
        // Cleared before the box is built, so the mark starts from the off state.
        backend.message.setAutoResponse(uid, "");
        View mark = Robolectric.buildActivity(MessageBoxActivity.class).setup().get().findViewById(R.id.auto_reply_mark);
        // The host centre opens in the app's web activity, made visible so its web view and script
        // bridge exist.
        WebActivity.start(controller.get(), "https://h5.example/host.html", "Host centre", false);
        WebActivity page = Robolectric.buildActivity(WebActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().visible().get();
        // The object registered on the web view under "qchat"; the test calls it the way the
        // page's script would.
        PCWebInterface bridge = (PCWebInterface) shadowOf(page.getWebDelegate().getWebView()).getJavascriptInterface("qchat");

        // The host turns the auto reply on; leaving its page tells the app.
        backend.message.setAutoResponse(uid, "Back at nine");
        bridge.callNative("{\"action\":15}");
        waitFor(() -> mark.getVisibility() == View.VISIBLE);

        // Setting the value back to empty and calling again shows that the mark also hides.
        backend.message.setAutoResponse(uid, "");
        bridge.callNative("{\"action\":15}");
        waitFor(() -> mark.getVisibility() == View.GONE);
    }

    @Test
    public void theLoggedInUserIsConnectedAtTheAppsStartAndGetsWhatCameMeanwhile() {
        RongyunUtily.getInstance().logout();
        // The test waits for the client to have no current user, so the message below is published
        // while this user is offline.
        waitFor(() -> RongIMClient.getInstance().getCurrentUserId() == null);
        RongServer.publishPrivate(other, me, text("While you were away"), null, null);

        // init reconnects from the stored login. The wait then expects both the connection and the
        // row for the missed message.
        RongyunUtily.getInstance().init(app);

        waitFor(() -> me.equals(RongIMClient.getInstance().getCurrentUserId()) && rowCount() == 1);
        assertEquals("While you were away", textOfRow(0, R.id.tv_content));
    }

    @Test
    public void theGroupEntryLeadsToCreatingAGroupWithFriends() throws Exception {
        Backend backend = Backend.get();
        // This user's id, read before the friends log in and replace the current user.
        long mine = Relations.me();
        List<Long> friends = new ArrayList<>();
        for (String name : new String[]{"Ben", "Cal"}) {
            // Each friend logs in as a new user and applies to this user. The loop leaves the last
            // friend logged in.
            Screens.logIn(backend, String.valueOf(840000000 + nextId.getAndIncrement()), name, 1);
            friends.add(Relations.me());
            ProviderFactory.getInstance().getContactsInviteFriendProvider().applyFriend(mine, "", 0);
        }
        // Back as this user, who accepts each friend's application.
        Screens.logIn(backend, myPhone, "Me", 1);
        for (long friend : friends) {
            ProviderFactory.getInstance().getContactsInviteFriendProvider().acceptFriend(friend, 0);
        }
        Screens.waitFor("Ben and Cal as friends", () -> Relations.isFriend(friends.get(0)) && Relations.isFriend(friends.get(1)));

        // The test taps the group entry, then the group list's create button, to reach the member
        // picker. Each screen opens from the intent the previous tap started.
        Screens.tap(controller.get().findViewById(R.id.group_chat_entry));
        GroupChatActivity groupList = Screens.open(Screens.nextStarted());
        Screens.tap(groupList.findViewById(R.id.create_group));
        GChatOptionMemActivity picker = Screens.open(Screens.nextStarted());
        RecyclerView contacts = picker.findViewById(R.id.group_chat_add_mem_list);
        // Child count equal to item count means every friend row is bound and can be clicked.
        Screens.waitFor("the friends", () -> contacts.getAdapter() != null && contacts.getChildCount() > 0
                && contacts.getChildCount() == contacts.getAdapter().getItemCount());
        for (int i = 0; i < contacts.getChildCount(); i++) {
            TextView name = contacts.getChildAt(i).findViewById(R.id.group_chat_add_mem_remark);
            // Rows without a remark view are skipped.
            if (name != null && Arrays.asList("Ben", "Cal").contains(name.getText().toString())) {
                contacts.getChildAt(i).performClick();
            }
        }
        Screens.tap(picker.findViewById(R.id.group_chat_add_mem_chat));

        // The chat the picker starts carries the new group's target id. The local store maps that
        // id to the group id.
        Intent chat = Screens.nextStarted();
        GroupChatInfo<?> group = ProviderFactory.getInstance().getGroupChatProvider()
                .findGroupByKey(null, chat.getStringExtra("targetId"), null);
        // The server lists the members in the order this user, Ben, Cal.
        assertEquals(Arrays.asList(mine, friends.get(0), friends.get(1)), backend.group.members(group.getGroupId()));
    }

    private static MessageContent text(String content) {
        ImTextBean text = new ImTextBean();
        text.content = content;
        return text;
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Robolectric gives the list no real layout. Measuring and laying it out at a fixed 480x800
     * binds its view holders, which is why the other row helpers call this first.
     */
    private int rowCount() {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.getAdapter().getItemCount();
    }

    private String textOfRow(int position, int viewId) {
        rowCount();
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId)).getText().toString();
    }

    private UnreadTextView unreadOfRow(int position) {
        rowCount();
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.unread_tv);
    }

    /** Runs the main thread (the IM's answers, the list's reloads) until the condition holds. */
    private static void waitFor(BooleanSupplier condition) {
        // Ten-second deadline from the first call.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Runs every queued main-thread task before each check, so the IM's callbacks and the
            // list's reloads get to run.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is checked after the condition, so a success on the last poll still
            // counts.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // The pause between polls gives background threads time to post their results.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
