/*
 * Runs voice rooms for several users in one test by starting a fresh app process on the device for
 * each login, against a backend started per test. logIn tears down the previous host activity, RTC
 * engine and RoomManager singleton, logs in and waits for IM. The helpers then walk the real
 * screens: the voice tab in a host activity, the join form for create and join, and the tab's room
 * icon for leaving. Each test checks the RoomManager state and the backend's seat records. A
 * second IM client built by reflection stands in for a user who is not on screen, so room messages
 * can be sent as that user.
 */
package vchat.common.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicInteger;

import backend.Backend;
import com.kevin.core.http.net.RestClient;
import io.agora.rtc.RtcEngine;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import vchat.common.R;
import vchat.common.entity.RoomUser;
import vchat.common.im.ImMessageUtily;
import vchat.common.im.bean.RoomMessage;
import vchat.common.manager.UserManager;
import vchat.common.voice.join.JoinRoomActivity;
import vchat.common.voice.manager.RoomManager;
import vchat.common.voice.tab.VoiceTabFragment;
import vchat.faceme.Screens;

/**
 * Voice rooms between users of this process, one at a time on the device (each a new process):
 * a room made from the voice tab shows in the others' room list, joining it takes a seat beside
 * its owner, and leaving gives the seat up.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceRoomTest {
    /**
     * Shared across the run and incremented per phone() call, so numbers never repeat between
     * tests.
     */
    private static final AtomicInteger NEXT_PHONE = new AtomicInteger(6100);

    private Application app;
    private Backend backend;
    private ActivityController<AppCompatActivity> host;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        backend = Backend.start(app.getString(R.string.api_host));
        // The voice room needs audio permissions, which are granted up front so no permission
        // prompt blocks the flow.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS);
    }

    @After
    public void tearDown() {
        // The last host activity is taken through its lifecycle to destroyed so its fragment's
        // work stops before the next test.
        if (host != null) {
            host.pause().stop().destroy();
        }
    }

    private static String phone() {
        // Wraps the counter in fixed digits: a counter value of 6101 gives "61610155".
        return "61" + NEXT_PHONE.incrementAndGet() + "55";
    }

    /** A new process on the device, the user logged in and connected to IM. */
    private long logIn(String phone, String nickname) throws Exception {
        if (host != null) {
            host.pause().stop().destroy();
            host = null;
        }
        // The old process state, RTC engine and room singleton are all reset, so nothing from the
        // previous user carries into this login.
        Screens.newProcess();
        RtcEngine.destroy();
        // Nulling the static instance field makes the next RoomManager.getInstance() build a new
        // manager for the new user.
        Field instance = RoomManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Screens.logIn(backend, phone, nickname, 1);
        String ryId = UserManager.getInstance().getUserInfo().ryId;
        // Login alone does not finish the IM connection; room features need the IM client to
        // report this user's ryId as current.
        Screens.waitFor("IM connected", () -> ryId.equals(RongIMClient.getInstance().getCurrentUserId()));
        return UserManager.getInstance().getUserInfo().userId;
    }

    private View openVoiceTab() {
        // Drains intents left by login so that Screens.nextStarted later returns only what this
        // test's taps started.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens the login started: not this test's
        }
        host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        // commitNow adds the fragment synchronously, so its root view can be looked up right
        // after.
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new VoiceTabFragment())
                .commitNow();
        return host.get().findViewById(R.id.root_view);
    }

    private static RecyclerView roomList(View tab) {
        return tab.findViewById(R.id.recycler_view);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The card of the room with the title in the voice tab's list, or null. */
    private static View card(View tab, String title) {
        RecyclerView list = roomList(tab);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (title.equals(text(list.getChildAt(i), R.id.room_title))) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** From the voice tab: create, a name, create on the form. */
    private RoomInfo createRoom(String name) throws Exception {
        View tab = openVoiceTab();
        Screens.tap(tab.findViewById(R.id.create_room));
        Intent next = Screens.nextStarted();
        // Uses the intent's string as the failure message and allows a null component, so an
        // implicit intent fails with a readable message instead of a NullPointerException.
        assertEquals(next.toString(), JoinRoomActivity.class.getName(), next.getComponent() == null ? null : next.getComponent().getClassName());
        JoinRoomActivity form = Screens.open(next);
        Screens.type(form.findViewById(R.id.join_room_name), name);
        Screens.tap(form.findViewById(R.id.join_room_create));
        Screens.waitFor("the room made", () -> RoomManager.getInstance().isInRoom());
        // Waiting for the form to finish as well makes sure the create flow has completed, not
        // just that the room state is set.
        Screens.waitFor("the form closed", form::isFinishing);
        return RoomManager.getInstance().getCurrentRoom();
    }

    /** Taps the room's card in the voice tab and waits until the user is in it. */
    private RoomInfo joinFromList(View tab, String title) throws Exception {
        Screens.waitFor("the room in the list", () -> card(tab, title) != null);
        card(tab, title).performClick();
        Intent next = Screens.nextStarted();
        assertEquals(JoinRoomActivity.class.getName(), next.getComponent().getClassName());
        JoinRoomActivity join = Screens.open(next);
        Screens.waitFor("the room joined", () -> RoomManager.getInstance().isInRoom());
        Screens.waitFor("the join screen closed", join::isFinishing);
        return RoomManager.getInstance().getCurrentRoom();
    }

    /** Back on the voice tab: the current room's icon, its close button, leave. */
    private void leaveFromTab() throws Exception {
        // Taking the host through stop and restart makes the tab run its resume work, which shows
        // the current room's icon.
        host.pause().stop().restart().start().resume();
        View icon = host.get().findViewById(R.id.voice_icon);
        Screens.waitFor("the current room's icon", () -> icon.getVisibility() == View.VISIBLE);
        Screens.tap(icon.findViewById(R.id.close));
        // The close button opens a confirmation dialog; leaving happens only after its OK is
        // tapped.
        Dialog confirm = ShadowDialog.getLatestDialog();
        Screens.tap(confirm.findViewById(R.id.btn_ok));
        Screens.waitFor("the room left", () -> !RoomManager.getInstance().isInRoom());
        Screens.waitFor("the icon gone", () -> icon.getVisibility() == View.GONE);
    }

    @Test
    public void roomMadeByOneUserShowsInAnothersList() throws Exception {
        logIn(phone(), "Ann");
        createRoom("Ann's lounge");
        assertTrue(RoomManager.getInstance().isRoomOwner());

        logIn(phone(), "Ben");
        View tab = openVoiceTab();
        Screens.waitFor("Ann's room in the list", () -> card(tab, "Ann's lounge") != null);
        assertEquals("Ann", text(card(tab, "Ann's lounge"), R.id.name));
        // The count is 1 because only the owner is in the room.
        assertEquals("1", text(card(tab, "Ann's lounge"), R.id.count));
    }

    @Test
    public void joinerSitsBesideTheOwnerAndEachSeesTheOther() throws Exception {
        String annPhone = phone();
        long ann = logIn(annPhone, "Ann");
        long roomId = createRoom("Night talk").getRoomId();

        long ben = logIn(phone(), "Ben");
        RoomInfo joined = joinFromList(openVoiceTab(), "Night talk");
        assertEquals(roomId, joined.getRoomId());
        assertFalse(RoomManager.getInstance().isRoomOwner());
        // Seat 0 holds the owner and seat 1 the first joiner.
        assertEquals(ann, joined.getSeats().get(0).getUser().getUserId());
        assertEquals(ben, joined.getSeats().get(1).getUser().getUserId());
        assertEquals(2, joined.getOnlineNum());

        // Ann logs in again as a new process with the same phone, so she is the same user, and
        // rejoining from the list makes her owner again.
        logIn(annPhone, "Ann");
        RoomInfo back = joinFromList(openVoiceTab(), "Night talk");
        assertTrue(RoomManager.getInstance().isRoomOwner());
        assertEquals(ann, back.getSeats().get(0).getUser().getUserId());
        assertEquals(ben, back.getSeats().get(1).getUser().getUserId());
    }

    @Test
    public void leavingFromTheVoiceTabGivesTheSeatUp() throws Exception {
        logIn(phone(), "Ann");
        long roomId = createRoom("Quiz night").getRoomId();
        long ben = logIn(phone(), "Ben");
        joinFromList(openVoiceTab(), "Quiz night");
        assertEquals(ben, backend.voice.seatUser(roomId, 1));

        leaveFromTab();
        // Seat 1 reads 0 once Ben leaves, meaning the seat is empty.
        assertEquals(0, backend.voice.seatUser(roomId, 1));
        assertNull(RoomManager.getInstance().getCurrentRoom());
    }

    @Test
    public void ownerLeavingClosesTheRoom() throws Exception {
        logIn(phone(), "Ann");
        long roomId = createRoom("Short lived").getRoomId();
        leaveFromTab();
        // -1 for the owner's seat, unlike 0 for an empty seat, is what the backend returns once
        // the room is closed.
        assertEquals(-1, backend.voice.seatUser(roomId, 0));

        logIn(phone(), "Ben");
        // Opening the join screen with a room_id extra goes straight to joining that room,
        // skipping the list.
        JoinRoomActivity join = Screens.open(new Intent(app, JoinRoomActivity.class).putExtra("room_id", roomId));
        Screens.waitFor("the join refused", join::isFinishing);
        assertFalse(RoomManager.getInstance().isInRoom());
        assertEquals("the room is closed", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The other user's device: an IM client of its own, connected with that user's token (this
     * process's client belongs to the user on screen).
     */
    private static RongIMClient otherDevice(Application app, String ryId) throws Exception {
        // Builds a second RongIMClient through its private constructor, gives it the application
        // context and connects it with the token "rc:" plus the user's ryId, so it acts as that
        // user while the singleton stays with the user on screen.
        Constructor<RongIMClient> make = RongIMClient.class.getDeclaredConstructor();
        make.setAccessible(true);
        RongIMClient client = make.newInstance();
        Field context = RongIMClient.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(client, app);
        Method connect = RongIMClient.class.getDeclaredMethod("doConnect", String.class, RongIMClient.ConnectCallback.class);
        connect.setAccessible(true);
        // The connect callback is null; the test instead waits on the send callback later.
        connect.invoke(client, "rc:" + ryId, null);
        return client;
    }

    @Test
    public void roomTextFromOneUserReachesTheOthersRoom() throws Exception {
        logIn(phone(), "Ben");
        RoomInfo room = createRoom("Chat corner");
        String benRyId = UserManager.getInstance().getUserInfo().ryId;
        RoomUser ben = RoomManager.getInstance().getSelfUser();

        logIn(phone(), "Ann");
        joinFromList(openVoiceTab(), "Chat corner");

        // Ben, still in the room on his own device, writes to it as the room screen does.
        RongIMClient benDevice = otherDevice(app, benRyId);
        // The second client must be in the chatroom before it can send to it.
        benDevice.joinExistChatRoom(room.getRy_id(), -1, null);
        // A one-element array lets the anonymous callback set a flag the waiting lambda can read.
        final boolean[] sent = {false};
        benDevice.sendMessage(Conversation.ConversationType.CHATROOM, room.getRy_id(),
                ImMessageUtily.getInstance().createRoomTextMessage("Hello room", ben, room.getRoomId()), "", "",
                new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message message) {
                    }

                    @Override
                    public void onSuccess(Message message) {
                        sent[0] = true;
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                    }
                });
        Screens.waitFor("the text sent", () -> sent[0]);
        // Delivery goes from the other client through IM to the RoomManager on screen, so this
        // waits for the text to appear there.
        Screens.waitFor("the text in Ann's room", () -> textMessage("Hello room") != null);
        assertEquals(0, textMessage("Hello room").getType());
    }

    private static RoomMessage textMessage(String text) {
        // Holds the message list's lock while iterating, so code that adds to it under the same
        // lock can't change it mid-loop.
        synchronized (RoomManager.getInstance().getMessages()) {
            for (RoomMessage m : RoomManager.getInstance().getMessages()) {
                if (text.equals(m.getTextContent())) {
                    return m;
                }
            }
        }
        return null;
    }

    @Test
    public void roomWithoutANameIsNotMade() throws Exception {
        logIn(phone(), "Cal");
        View tab = openVoiceTab();
        Screens.tap(tab.findViewById(R.id.create_room));
        JoinRoomActivity form = Screens.open(Screens.nextStarted());
        // A name of only spaces must be refused just like an empty name.
        Screens.type(form.findViewById(R.id.join_room_name), "   ");
        Screens.tap(form.findViewById(R.id.join_room_create));
        Screens.waitFor("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        // A refused form stays open and no room is entered.
        assertFalse(form.isFinishing());
        assertFalse(RoomManager.getInstance().isInRoom());
    }

    /** A finger pulling the view down from its top by the distance (px). */
    private static void pullDown(View view, float distance) {
        // One gesture from y=10 to 10+distance: a down event, a move to half the distance, a move
        // to the full distance and an up event, 20 ms apart.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 10, 10 + distance / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_MOVE, 10, 10 + distance, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, 10, 10 + distance, 0));
    }

    @Test
    public void listLoadsTheNextPageAtItsEndAndPullsBackToTheFirst() throws Exception {
        // Eleven hosts, each logged in through Screens, create one room each with a synchronous
        // request, so there is one more room than the first page holds.
        for (int i = 0; i < 11; i++) {
            Screens.logIn(backend, phone(), "Host" + i, 2);
            RestClient.builder()
                    .setUrl("/xchat/voiceRoom/voiceRoomApi/CreateVoiceRoom")
                    .putBodyParam("name", "Room " + i)
                    .putBodyParam("seat_num", 4)
                    .syncClient(Object.class)
                    .create();
        }
        logIn(phone(), "Dee");
        View tab = openVoiceTab();
        RecyclerView list = roomList(tab);
        // The first page holds 10 rooms, so the eleventh can only come from the next page.
        Screens.waitFor("the first page", () -> list.getAdapter().getItemCount() == 10);

        // Scrolling far past the end reaches the last item, which triggers the next page to load.
        list.scrollBy(0, 100000);
        Screens.waitFor("the next page", () -> list.getAdapter().getItemCount() > 10);

        list.scrollToPosition(0);
        // The pull-to-refresh only starts when the list cannot scroll up any further.
        Screens.waitFor("the list at its top", () -> !list.canScrollVertically(-1));
        pullDown(tab.findViewById(R.id.refreshlayout), 600);
        // A pull of 600 px on the refresh layout reloads from the first page, so the count drops
        // back to 10.
        Screens.waitFor("the first page again", () -> list.getAdapter().getItemCount() == 10);
    }
}
