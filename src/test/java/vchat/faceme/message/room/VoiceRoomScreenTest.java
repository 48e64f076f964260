/*
 * Runs voice room scenarios with several users taking turns on one device: each logIn tears down
 * the last user's screens and room state and logs the next one in, so a room lives on at the
 * server while others join it from the voice tab. Other devices act through direct POSTs to the
 * backend, and a second RTC engine joined to the room's channel records what is heard. Tests check
 * what the room screen shows (seat views, chat rows, dialogs, the bottom bar) against the
 * backend's seats and diamond balances. The host activity and the room screens built are kept in
 * fields so logIn and tearDown can destroy them.
 */
package vchat.faceme.message.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import backend.Backend;
import com.google.gson.JsonObject;
import com.kevin.core.http.net.exception.RestException;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.rong.imlib.RongIMClient;
import vchat.common.greendao.im.room.ImDiceGameBean;
import vchat.common.greendao.im.room.ImFingerGuessingGameBean;
import vchat.common.greendao.user.UserBase;
import vchat.common.im.bean.RoomMessage;
import vchat.common.manager.UserManager;
import vchat.common.voice.RoomInfo;
import vchat.common.voice.join.JoinRoomActivity;
import vchat.common.web.constant.WebConstant;
import vchat.common.web.view.WebActivity;
import vchat.common.voice.manager.RoomManager;
import vchat.common.voice.manager.WheelGameManager;
import vchat.common.voice.tab.VoiceTabFragment;
import vchat.contacts.Relations;
import vchat.faceme.Screens;
import vchat.faceme.message.R;
import vchat.faceme.message.room.adapter.CoinListAdapter;
import vchat.faceme.message.room.game.heart.HeartDrawChooseDialog;
import vchat.faceme.message.room.game.heart.HeartDrawResultDialog;
import vchat.faceme.message.room.game.heart.HeartDrawRuleDialog;
import vchat.faceme.message.room.game.heart.HeartDrawTipsDialog;

/**
 * The voice room screen, users of this process one at a time on the device (each a new process):
 * it opens once the user is in a room from the voice tab, shows the room and its seats, carries
 * the room's chat, takes and leaves seats, sends room gifts and starts the room's games.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceRoomScreenTest {
    /**
     * A counter shared by the class: incrementAndGet gives 7501 first, so the first phone() is
     * "71750155" and each later call gives a number not given before.
     */
    private static final AtomicInteger NEXT_PHONE = new AtomicInteger(7500);

    private Application app;
    private Backend backend;
    /**
     * The activity holding the voice tab; openVoiceTab sets it, and logIn and tearDown destroy it.
     */
    private ActivityController<AppCompatActivity> host;
    /** The room screens of this process, gone with it. */
    private final List<ActivityController<VoiceRoomActivity>> rooms = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A backend is started for each test at the address the app's api_host string names.
        backend = Backend.start(app.getString(vchat.common.R.string.api_host));
        // Audio permissions are granted before any room opens, so a seat's microphone finds them
        // held.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS);
    }

    @After
    public void tearDown() {
        // Screens go through pause, stop and destroy, the host before the room screens.
        if (host != null) {
            host.pause().stop().destroy();
        }
        closeRooms();
    }

    private void closeRooms() {
        for (ActivityController<VoiceRoomActivity> room : rooms) {
            room.pause().stop().destroy();
        }
        // Emptied so a later logIn or tearDown does not destroy the same controllers again.
        rooms.clear();
    }

    private static String phone() {
        return "71" + NEXT_PHONE.incrementAndGet() + "55";
    }

    /** A new process on the device, the user logged in and connected to IM. */
    private long logIn(String phone, String nickname) throws Exception {
        // The last user's screens go first, before the singletons below are reset and the next
        // user logs in.
        if (host != null) {
            host.pause().stop().destroy();
            host = null;
        }
        closeRooms();
        Relations.newProcess();
        RtcEngine.destroy();
        // The RoomManager instance is cleared so the next getInstance() gives one with no room of
        // the last user; the tests therefore read room ids and room info before the next logIn.
        Field instance = RoomManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Every user is made with sex 1.
        Screens.logIn(backend, phone, nickname, 1);
        // The IM id is read before the wait, and the wait ends once the Rong client reports that
        // id as its current user.
        String ryId = UserManager.getInstance().getUserInfo().ryId;
        Screens.waitFor("IM connected", () -> ryId.equals(RongIMClient.getInstance().getCurrentUserId()));
        // The user id returned is the key the backend's seat and diamond queries take.
        return UserManager.getInstance().getUserInfo().userId;
    }

    private View openVoiceTab() {
        // Drains the started-activity queue so nextStarted() later returns the screen this tab
        // starts, not one the login queued.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens the login started: not this test's
        }
        // A plain AppCompatActivity, set up through resume, holds the tab; commitNow adds the
        // fragment at once, so root_view can be looked up as the method returns.
        host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new VoiceTabFragment())
                .commitNow();
        return host.get().findViewById(vchat.common.R.id.root_view);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** From the voice tab: create, a name, create on the form; the room screen it opens. */
    private VoiceRoomActivity createRoom(String name) throws Exception {
        View tab = openVoiceTab();
        Screens.tap(tab.findViewById(vchat.common.R.id.create_room));
        // The create tap starts the form screen; it is built from the recorded intent, since
        // Robolectric starts nothing itself.
        JoinRoomActivity form = Screens.open(Screens.nextStarted());
        Screens.type(form.findViewById(vchat.common.R.id.join_room_name), name);
        Screens.tap(form.findViewById(vchat.common.R.id.join_room_create));
        // The room screen is fetched only after RoomManager reports the user in the room.
        Screens.waitFor("the room made", () -> RoomManager.getInstance().isInRoom());
        return roomScreen();
    }

    /** Taps the room's card in the voice tab; the room screen the join opens. */
    private VoiceRoomActivity joinFromTab(String title) throws Exception {
        return joined(tapRoom(title));
    }

    /** Taps the room's card in the voice tab; the join screen, joining the room. */
    private JoinRoomActivity tapRoom(String title) throws Exception {
        View tab = openVoiceTab();
        RecyclerView list = tab.findViewById(vchat.common.R.id.recycler_view);
        // A one-element array lets the lambda hand the found card out.
        View[] card = new View[1];
        // Rooms of earlier tests stay open: the list is scrolled down (its next pages loading at
        // its end) until this one shows.
        Screens.waitFor("the room in the list", () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView name = list.getChildAt(i).findViewById(vchat.common.R.id.room_title);
                // No break: with two matching rows the last one scanned is kept.
                if (name != null && title.equals(name.getText().toString())) {
                    card[0] = list.getChildAt(i);
                }
            }
            if (card[0] == null) {
                // The rows are scanned again on the next round, after the scroll has brought new
                // ones into view.
                list.scrollBy(0, 300);
            }
            return card[0] != null;
        });
        card[0].performClick();
        return Screens.open(Screens.nextStarted());
    }

    /** The room screen the join screen opens once the room is joined. */
    private VoiceRoomActivity joined(JoinRoomActivity join) throws Exception {
        Screens.waitFor("the room joined", () -> RoomManager.getInstance().isInRoom());
        // Both waits come first, so nextStarted() below runs once the join has completed and its
        // screen has closed.
        Screens.waitFor("the join screen closed", join::isFinishing);
        return roomScreen();
    }

    private VoiceRoomActivity roomScreen() throws Exception {
        Intent next = Screens.nextStarted();
        // The next started screen must be the room screen; any other start fails the test here.
        assertEquals(VoiceRoomActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<VoiceRoomActivity> room = Robolectric.buildActivity(VoiceRoomActivity.class, next).setup().visible();
        // Kept so closeRooms destroys it at the next logIn or at tearDown.
        rooms.add(room);
        return room.get();
    }

    /** The dialog of the type the room screen shows now, or null. */
    private static <T extends Dialog> T showing(VoiceRoomActivity room, Class<T> type) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Newest dialog first, so the latest of a type wins when several were shown.
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            Context context = dialog.getContext();
            // A dialog's context may wrap the activity; the chain is unwrapped until it reaches
            // this room or a context that is no wrapper, so a dialog of another room screen in the
            // process does not match.
            while (context instanceof ContextWrapper && context != room) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            // isShowing() leaves out dialogs shown earlier and dismissed since.
            if (type.isInstance(dialog) && dialog.isShowing() && context == room) {
                return type.cast(dialog);
            }
        }
        return null;
    }

    /** The owner opens a heart draw from the room's games; its dialog, the rules seen once. */
    private static HeartDrawChooseDialog openHeartDraw(VoiceRoomActivity room) throws Exception {
        Screens.tap(room.findViewById(R.id.room_game));
        // The Games dialog is taken as the fragment added last to the room screen.
        Fragment games = room.getSupportFragmentManager().getFragments().get(room.getSupportFragmentManager().getFragments().size() - 1);
        Screens.tap(((DialogFragment) games).getDialog().findViewById(R.id.tv_hearddraw));
        Screens.waitFor("the heart draw dialog", () -> showing(room, HeartDrawChooseDialog.class) != null);
        // Both dialogs must be showing; OK closes the rules, and the choose dialog is looked up
        // again to be returned.
        Screens.waitFor("the rules", () -> showing(room, HeartDrawRuleDialog.class) != null);
        Screens.tap(showing(room, HeartDrawRuleDialog.class).findViewById(R.id.ok));
        return showing(room, HeartDrawChooseDialog.class);
    }

    /** In the open heart draw's dialog: join, and pay on the cost prompt. */
    private static void joinHeartDraw(VoiceRoomActivity room) throws Exception {
        Screens.waitFor("the heart draw dialog", () -> showing(room, HeartDrawChooseDialog.class) != null);
        Screens.tap(showing(room, HeartDrawChooseDialog.class).findViewById(R.id.arrow));
        // The cost prompt is waited for, not expected at once, before its OK is tapped.
        Screens.waitFor("the cost prompt", () -> showing(room, HeartDrawTipsDialog.class) != null);
        Screens.tap(showing(room, HeartDrawTipsDialog.class).findViewById(R.id.btn_ok));
    }

    private static String members(VoiceRoomActivity room) {
        HeartDrawChooseDialog dialog = showing(room, HeartDrawChooseDialog.class);
        // Empty when no choose dialog shows, so a wait for a count such as "1/6" keeps polling
        // rather than throwing.
        return dialog == null ? "" : ((TextView) dialog.findViewById(R.id.members)).getText().toString();
    }

    /** The texts of the room screen's chat rows, one string. */
    private static String chat(VoiceRoomActivity room) {
        RecyclerView list = room.findViewById(R.id.message_recyclerview);
        // measure(0, 0) is an unspecified measure; the layout then gives the list 100000 px of
        // height, so rows far down the list are bound as child views too.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 100000);
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each TextView's text ends with a newline, so a contains() check such as "Ben: Hello
            // everyone" matches within one view's text.
            collect(list.getChildAt(i), all);
        }
        return all.toString();
    }

    private static void collect(View view, StringBuilder all) {
        // TextView subclasses such as buttons and edit fields are read too; views of other kinds
        // add nothing.
        if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), all);
            }
        }
    }

    /** The seat view at the position of the room screen's seat panel. */
    private static View seat(VoiceRoomActivity room, int position) {
        RecyclerView seats = room.findViewById(R.id.seat_panel).findViewById(R.id.recycler_view);
        seats.measure(0, 0);
        // Laying the seat list out at 1080 by 2000 binds views for its positions;
        // findViewByPosition returns null for a position without one.
        seats.layout(0, 0, 1080, 2000);
        return seats.getLayoutManager().findViewByPosition(position);
    }

    /**
     * A tap on the seat's photo as the seats are laid out now: a posted click would come after a
     * refresh queued before it, which leaves the seat's view no position to report.
     */
    private static void tapSeat(VoiceRoomActivity room, int position) {
        // The first idle runs a seat refresh already queued, so the click goes to the view as laid
        // out now; the second runs what the click posted.
        shadowOf(Looper.getMainLooper()).idle();
        seat(room, position).findViewById(R.id.seat_photo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String seatName(VoiceRoomActivity room, int position) {
        // An empty seat shows its number counted from one: position 2 reads "3".
        return text(seat(room, position), R.id.seat_name);
    }

    @Test
    public void joiningFromTheVoiceTabShowsTheRoomAndItsSeats() throws Exception {
        logIn(phone(), "Ann");
        createRoom("Jazz corner");

        // Ann's room stays on the server while Ben, in a new process, finds it in the voice tab.
        logIn(phone(), "Ben");
        VoiceRoomActivity room = joinFromTab("Jazz corner");
        assertEquals("Jazz corner", text(room.getWindow().getDecorView(), R.id.tv_roomname));
        // Two online: the owner and Ben.
        assertEquals("2", text(room.getWindow().getDecorView(), R.id.online_numbers));
        // The owner holds seat 0 and the joiner is placed on the first free seat, 1, leaving seat
        // 2 empty.
        assertEquals("Ann", seatName(room, 0));
        assertEquals("Ben", seatName(room, 1));
        assertEquals("3", seatName(room, 2));
    }

    @Test
    public void textWrittenInTheRoomReachesTheOtherMember() throws Exception {
        String annPhone = phone();
        logIn(annPhone, "Ann");
        createRoom("Book club");

        logIn(phone(), "Ben");
        VoiceRoomActivity benRoom = joinFromTab("Book club");
        Screens.type(benRoom.findViewById(R.id.room_input), "Hello everyone");
        Screens.tap(benRoom.findViewById(R.id.room_send));
        // Ben's own row reads as name, colon, text.
        Screens.waitFor("Ben's own row", () -> chat(benRoom).contains("Ben: Hello everyone"));

        // Ann, back in her room on this device, finds the room's last message.
        logIn(annPhone, "Ann");
        VoiceRoomActivity annRoom = joinFromTab("Book club");
        Screens.waitFor("Ben's text in Ann's room", () -> chat(annRoom).contains("Ben: Hello everyone"));
    }

    @Test
    public void takingASeatAndLeavingTheRoomReachTheServer() throws Exception {
        logIn(phone(), "Ann");
        createRoom("Karaoke");
        long roomId = RoomManager.getInstance().getCurrentRoom().getRoomId();

        long ben = logIn(phone(), "Ben");
        VoiceRoomActivity room = joinFromTab("Karaoke");
        // The join seats Ben on the server before his screen shows it; seatUser gives 0 for an
        // empty seat, as asserted below.
        assertEquals(ben, backend.voice.seatUser(roomId, 1));
        Screens.waitFor("the seats shown", () -> "Ben".equals(seatName(room, 1)));

        // Position 4 is the fifth seat; the move frees seat 1, which then shows its number "2".
        tapSeat(room, 4);
        Screens.waitFor("Ben on seat 5", () -> backend.voice.seatUser(roomId, 4) == ben);
        assertEquals(0, backend.voice.seatUser(roomId, 1));
        Screens.waitFor("the seats shown again", () -> "Ben".equals(seatName(room, 4)));
        assertEquals("2", seatName(room, 1));

        // Quitting leaves the room and closes the screen, and the server frees Ben's seat.
        Screens.tap(room.findViewById(R.id.iv_quit));
        Screens.waitFor("the room left", () -> !RoomManager.getInstance().isInRoom());
        Screens.waitFor("the room screen closed", room::isFinishing);
        assertEquals(0, backend.voice.seatUser(roomId, 4));
    }

    @Test
    public void theOwnersSeatIsNotTakenByAnother() throws Exception {
        logIn(phone(), "Ann");
        createRoom("Debate");
        long roomId = RoomManager.getInstance().getCurrentRoom().getRoomId();
        long ann = UserManager.getInstance().getUserInfo().userId;
        long ben = logIn(phone(), "Ben");
        joinFromTab("Debate");

        // takeSeat is called on RoomManager directly, not through a seat view; the server's
        // refusal comes back as a RestException with error code 1001.
        try {
            RoomManager.getInstance().takeSeat(0);
            // An AssertionError is no RestException, so it passes the catch and fails the test.
            throw new AssertionError("Ann's seat was taken");
        } catch (RestException e) {
            assertEquals(1001, e.getErrorCode());
        }
        // Both seats are unchanged after the refusal.
        assertEquals(ann, backend.voice.seatUser(roomId, 0));
        assertEquals(ben, backend.voice.seatUser(roomId, 1));
    }

    @Test
    public void aRoomGiftLowersTheSendersDiamondsAndShowsInTheRoom() throws Exception {
        logIn(phone(), "Ann");
        createRoom("Gift shop");

        long ben = logIn(phone(), "Ben");
        backend.pay.grantDiamonds(ben, 500);
        // before is read after the grant, so it holds the 500 plus any starting balance.
        long before = backend.pay.diamonds(ben);
        VoiceRoomActivity room = joinFromTab("Gift shop");

        Screens.tap(room.findViewById(R.id.room_gift));
        Intent next = Screens.nextStarted();
        assertEquals(RoomGiftActivity.class.getName(), next.getComponent().getClassName());
        RoomGiftActivity gifts = Screens.open(next);
        RecyclerView list = gifts.findViewById(R.id.gift_list);
        Screens.waitFor("the gifts", () -> list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        // The first row's cost text must parse as an integer; the balance must then drop by
        // exactly that price, e.g. a before of 500 and a price of 10 leave 490.
        int price = Integer.parseInt(text(list.getChildAt(0), R.id.gift_cost));
        list.getChildAt(0).performClick();

        Screens.waitFor("the gift screen closed", gifts::isFinishing);
        assertEquals(before - price, backend.pay.diamonds(ben));
        // The gift's row names sender and receiver: "Ben sent Ann".
        Screens.waitFor("the gift in the room", () -> chat(room).contains("Ben sent Ann"));
    }

    /** The users of the room screen's ranking bar, the first first. */
    private static List<Long> ranked(VoiceRoomActivity room) {
        List<Long> ids = new ArrayList<>();
        // Reads the adapter behind the activity's recyclerView field, in the adapter's order.
        for (UserBase user : ((CoinListAdapter) room.recyclerView.getAdapter()).getData()) {
            ids.add(user.getUserId());
        }
        return ids;
    }

    /** The user, on their device, sends the room member gift 3. */
    private void sendGift(long from, long roomId, long to) throws Exception {
        JsonObject gift = new JsonObject();
        gift.addProperty("uid", from);
        gift.addProperty("room_id", roomId);
        gift.addProperty("to_user_id", to);
        // Gift id 3 is fixed; the request goes straight to the backend, so no gift screen of the
        // app takes part.
        gift.addProperty("gift_id", 3);
        Screens.post(backend, "/xchat.paycenter/payCenterApi/sendGift", gift);
    }

    @Test
    public void aGiftMovesTheSenderIntoTheRankingOnBothScreens() throws Exception {
        long ann = logIn(phone(), "Ann");
        // Ann's diamonds are granted before the room is made, for the gift she sends later from
        // her device.
        backend.pay.grantDiamonds(ann, 500);
        createRoom("Rich corner");
        long roomId = RoomManager.getInstance().getCurrentRoom().getRoomId();

        long ben = logIn(phone(), "Ben");
        backend.pay.grantDiamonds(ben, 500);
        VoiceRoomActivity room = joinFromTab("Rich corner");
        // No one is ranked before any gift is sent.
        assertEquals(new ArrayList<Long>(), ranked(room));
        pickTheFirstGift(room);
        Screens.waitFor("Ben ranked on his screen", () -> ranked(room).equals(Arrays.asList(ben)));

        // Ann, on her device, sends Ben a dearer gift: she heads the ranking on Ben's screen.
        sendGift(ann, roomId, ben);
        // Ann's gift puts her ahead of Ben, so the list is Ann, then Ben.
        Screens.waitFor("Ann ranked first", () -> ranked(room).equals(Arrays.asList(ann, ben)));
    }

    @Test
    public void theOwnerMutesAMembersSeatAndLocksAnEmptyOneWhileSeated() throws Exception {
        String annPhone = phone();
        logIn(annPhone, "Ann");
        createRoom("Quiet room");
        long roomId = RoomManager.getInstance().getCurrentRoom().getRoomId();
        long ben = logIn(phone(), "Ben");
        joinFromTab("Quiet room");

        // Ann logs back in and rejoins, so the owner's controls are on this device with Ben on
        // seat 1.
        logIn(annPhone, "Ann");
        VoiceRoomActivity room = joinFromTab("Quiet room");
        Screens.waitFor("Ben's seat shown", () -> "Ben".equals(seatName(room, 1)));
        // Her own bottom bar microphone is turned off first; the end of the test checks it stays
        // off.
        Screens.tap(room.findViewById(R.id.room_mic));
        assertEquals("Mic off", bar(room));
        tapSeat(room, 1);
        RoomUserDetailDialog dialog = showing(room, RoomUserDetailDialog.class);
        // The card's item names the action it takes: "Mic off" on a seat whose microphone is on.
        assertEquals("Mic off", text(dialog.getWindow().getDecorView(), R.id.mic_turn_text));
        Screens.tap(dialog.findViewById(R.id.mic_layout));
        Screens.waitFor("Ben's microphone closed", () -> !RoomManager.getInstance().isSeatMicOn(1));
        // After the mute settles, Ben keeps his seat on the server and on screen.
        Screens.settle(backend);
        assertEquals(ben, backend.voice.seatUser(roomId, 1));
        assertEquals("Ben", seatName(room, 1));

        tapSeat(room, 3);
        // The owner's tap on the empty fourth seat ends, by this wait, with its status 0 in the
        // room's seat list.
        Screens.waitFor("seat 4 locked", () -> RoomManager.getInstance().getCurrentRoom().getSeats().get(3).getStatus() == 0);
        // Her own microphone, which she turned off, stayed off through both.
        assertEquals("Mic off", bar(room));
        assertFalse(RoomManager.getInstance().isMicOn());
    }

    /** The microphone icon the seat view at the position shows. */
    private static int micIcon(VoiceRoomActivity room, int position) {
        // The resource id the drawable was loaded from, compared in the tests with mipmap ids such
        // as seat_micro_on.
        return shadowOf(((ImageView) seat(room, position).findViewById(R.id.micro_logo)).getDrawable()).getCreatedFromResId();
    }

    /** The picture the seat view at the position shows: a lock, an empty seat. */
    private static int seatIcon(VoiceRoomActivity room, int position) {
        // The same for the seat photo, compared with seat_lock or seat_empty.
        return shadowOf(((ImageView) seat(room, position).findViewById(R.id.seat_photo)).getDrawable()).getCreatedFromResId();
    }

    /** The bottom bar's microphone button. */
    private static String bar(VoiceRoomActivity room) {
        // The bottom bar button's label, "Mic on" or "Mic off".
        return text(room.getWindow().getDecorView(), R.id.room_mic);
    }

    /** The card a tap on the seat opens. */
    private static RoomUserDetailDialog card(VoiceRoomActivity room, int position) {
        tapSeat(room, position);
        // Null when no card shows on this room after the tap.
        return showing(room, RoomUserDetailDialog.class);
    }

    private static String micItem(RoomUserDetailDialog card) {
        return text(card.getWindow().getDecorView(), R.id.mic_turn_text);
    }

    /** Someone else in the room's voice channel, listening: each user's microphone turned on or off. */
    private static RtcEngine listen(String channel, List<String> heard) {
        // A peer engine of its own joins the channel the room's ry_id names, with an empty token
        // and uid 0; each event becomes "uid on" or "uid off". Callers pass a synchronized list,
        // which the handler fills while the test thread reads it.
        RtcEngine listener = RtcEngine.createForPeer(new IRtcEngineEventHandler() {
            @Override
            public void onUserEnableLocalAudio(int uid, boolean enabled) {
                heard.add(uid + (enabled ? " on" : " off"));
            }
        });
        listener.joinChannel("", channel, "", 0);
        return listener;
    }

    /**
     * The owner, on her device, locks or mutes (key) the room's seat (value 1) or opens it (0), or
     * takes a user (key user_id) off his seat.
     */
    private void ownerSets(String request, long owner, long roomId, int seat, String key, long value) throws Exception {
        JsonObject o = new JsonObject();
        o.addProperty("uid", owner);
        o.addProperty("room_id", roomId);
        o.addProperty("seat_id", seat);
        // Key and value vary by request: mute 1 or 0 for MuteSeat, lock 1 or 0 for LockSeat,
        // user_id for LeaveSeat.
        o.addProperty(key, value);
        Screens.post(backend, "/xchat/voiceRoom/voiceRoomApi/" + request, o);
    }

    @Test
    public void theOwnersMicOffClosesTheMembersMicrophoneAndMicOnOpensIt() throws Exception {
        long ann = logIn(phone(), "Ann");
        createRoom("Open mic");
        // The room's info is kept now, while Ann is the user, for its channel and id after Ben
        // logs in.
        RoomInfo info = RoomManager.getInstance().getCurrentRoom();
        long ben = logIn(phone(), "Ben");
        List<String> heard = Collections.synchronizedList(new ArrayList<>());
        // The listener joins before Ben, so it hears every change to his microphone from his join
        // on.
        RtcEngine listener = listen(info.getRy_id(), heard);
        try {
            VoiceRoomActivity room = joinFromTab("Open mic");
            Screens.waitFor("Ben's seat shown", () -> "Ben".equals(seatName(room, 1)));
            assertEquals(R.mipmap.seat_micro_on, micIcon(room, 1));

            // Ann, on her device, taps Mic off on Ben's card, then Mic on.
            ownerSets("MuteSeat", ann, info.getRoomId(), 1, "mute", 1);
            // An exact list, so any other event, or a second off, fails the wait.
            Screens.waitFor("Ben's microphone closed", () -> heard.equals(Arrays.asList(ben + " off")));
            Screens.waitFor("Ben's seat and bar show it",
                    () -> micIcon(room, 1) == R.mipmap.seat_micro_off && "Mic off".equals(bar(room)));
            ownerSets("MuteSeat", ann, info.getRoomId(), 1, "mute", 0);
            Screens.waitFor("Ben's microphone open", () -> heard.equals(Arrays.asList(ben + " off", ben + " on")));
            Screens.waitFor("Ben's seat and bar show it",
                    () -> micIcon(room, 1) == R.mipmap.seat_micro_on && "Mic on".equals(bar(room)));
        } finally {
            // In finally, so the listener leaves even when an assertion fails.
            listener.leaveChannel();
        }
    }

    @Test
    public void aMemberOnASeatTheOwnerMutedCannotOpenHisMicUntilHerMicOn() throws Exception {
        long ann = logIn(phone(), "Ann");
        createRoom("Hushed room");
        RoomInfo info = RoomManager.getInstance().getCurrentRoom();
        // The seat is muted before Ben joins, so he takes seat 1 muted.
        ownerSets("MuteSeat", ann, info.getRoomId(), 1, "mute", 1);
        long ben = logIn(phone(), "Ben");
        List<String> heard = Collections.synchronizedList(new ArrayList<>());
        RtcEngine listener = listen(info.getRy_id(), heard);
        try {
            VoiceRoomActivity room = joinFromTab("Hushed room");
            Screens.waitFor("Ben's seat shown", () -> "Ben".equals(seatName(room, 1)));
            assertEquals("Mic off", bar(room));
            // His taps on the bar and on the card's Mic on both meet the mute: after settling
            // nothing of his is heard and the bar still reads off.
            Screens.tap(room.findViewById(R.id.room_mic));
            RoomUserDetailDialog card = card(room, 1);
            assertEquals("Mic on", micItem(card));
            Screens.tap(card.findViewById(R.id.mic_layout));
            Screens.settle(backend);
            assertFalse(heard.contains(ben + " on"));
            assertEquals("Mic off", bar(room));

            ownerSets("MuteSeat", ann, info.getRoomId(), 1, "mute", 0);
            // Exactly one event: no off was heard for his muted start, only the on once the seat
            // opens.
            Screens.waitFor("Ben's microphone open", () -> heard.equals(Arrays.asList(ben + " on")));
            Screens.waitFor("his bar shows it", () -> "Mic on".equals(bar(room)));
            // The card now offers to turn his microphone off.
            assertEquals("Mic off", micItem(card(room, 1)));
        } finally {
            listener.leaveChannel();
        }
    }

    @Test
    public void onAnOpenSeatTheMembersOwnButtonsTurnHisMicOffAndOn() throws Exception {
        logIn(phone(), "Ann");
        createRoom("Chatty room");
        String channel = RoomManager.getInstance().getCurrentRoom().getRy_id();
        long ben = logIn(phone(), "Ben");
        List<String> heard = Collections.synchronizedList(new ArrayList<>());
        RtcEngine listener = listen(channel, heard);
        try {
            VoiceRoomActivity room = joinFromTab("Chatty room");
            Screens.waitFor("Ben's seat shown", () -> "Ben".equals(seatName(room, 1)));
            assertEquals("Mic on", bar(room));
            // On an open seat his own bar button turns his microphone off, and the card's item
            // turns it on again.
            Screens.tap(room.findViewById(R.id.room_mic));
            Screens.waitFor("Ben's microphone closed", () -> heard.equals(Arrays.asList(ben + " off")));
            assertEquals("Mic off", bar(room));
            RoomUserDetailDialog card = card(room, 1);
            assertEquals("Mic on", micItem(card));
            Screens.tap(card.findViewById(R.id.mic_layout));
            Screens.waitFor("Ben's microphone open", () -> heard.equals(Arrays.asList(ben + " off", ben + " on")));
            assertEquals("Mic on", bar(room));
        } finally {
            listener.leaveChannel();
        }
    }

    @Test
    public void aMemberTheOwnerTakesOffHisSeatOrLocksItOutIsHeardNoMore() throws Exception {
        long ann = logIn(phone(), "Ann");
        createRoom("Stage");
        RoomInfo info = RoomManager.getInstance().getCurrentRoom();
        long ben = logIn(phone(), "Ben");
        List<String> heard = Collections.synchronizedList(new ArrayList<>());
        RtcEngine listener = listen(info.getRy_id(), heard);
        try {
            VoiceRoomActivity room = joinFromTab("Stage");
            Screens.waitFor("Ben's seat shown", () -> "Ben".equals(seatName(room, 1)));
            // Ann, on her device, taps Leave the seat on Ben's card.
            ownerSets("LeaveSeat", ann, info.getRoomId(), 1, "user_id", ben);
            Screens.waitFor("Ben's microphone closed", () -> heard.equals(Arrays.asList(ben + " off")));
            Screens.waitFor("his seat shown empty", () -> "2".equals(seatName(room, 1)));

            // Ben takes the third seat himself, and his microphone opens again.
            tapSeat(room, 2);
            Screens.waitFor("Ben heard on seat 3", () -> heard.equals(Arrays.asList(ben + " off", ben + " on")));
            // Ann locks his seat.
            ownerSets("LockSeat", ann, info.getRoomId(), 2, "lock", 1);
            Screens.waitFor("Ben's microphone closed again",
                    () -> heard.equals(Arrays.asList(ben + " off", ben + " on", ben + " off")));
            assertFalse(RoomManager.getInstance().isMicOn());
        } finally {
            listener.leaveChannel();
        }
    }

    @Test
    public void theOwnersLockAndOpeningOfASeatShowAtOnceAndTheOpenedSeatTakesOneTap() throws Exception {
        long ann = logIn(phone(), "Ann");
        createRoom("Side room");
        long roomId = RoomManager.getInstance().getCurrentRoom().getRoomId();
        long ben = logIn(phone(), "Ben");
        VoiceRoomActivity room = joinFromTab("Side room");
        Screens.waitFor("Ben's seat shown", () -> "Ben".equals(seatName(room, 1)));

        // Ann, on her device, locks seat 4, then opens it.
        ownerSets("LockSeat", ann, roomId, 3, "lock", 1);
        // Each change shows on Ben's screen without any action of his.
        Screens.waitFor("seat 4 locked on Ben's screen", () -> seatIcon(room, 3) == R.mipmap.seat_lock);
        ownerSets("LockSeat", ann, roomId, 3, "lock", 0);
        Screens.waitFor("seat 4 open on Ben's screen", () -> seatIcon(room, 3) == R.mipmap.seat_empty);
        // One tap on the reopened seat is enough to sit there.
        tapSeat(room, 3);
        Screens.waitFor("Ben on seat 4", () -> backend.voice.seatUser(roomId, 3) == ben);
    }

    @Test
    public void theOnlineCountIsTheUsersInTheRoom() throws Exception {
        String annPhone = phone();
        long ann = logIn(annPhone, "Ann");
        createRoom("Full house");
        // Ann, on her device, locks the other seats: Ben comes in without one.
        for (int seat = 1; seat < 8; seat++) {
            ownerSets("LockSeat", ann, RoomManager.getInstance().getCurrentRoom().getRoomId(), seat, "lock", 1);
        }
        logIn(phone(), "Ben");
        joinFromTab("Full house");

        // Ann, back in her room, gets Ben's coming (the room's last message) replayed: no newcomer.
        logIn(annPhone, "Ann");
        VoiceRoomActivity room = joinFromTab("Full house");
        // Settled first so any late refresh of the count has run; "2" is Ann and Ben.
        Screens.settle(backend);
        assertEquals("2", text(room.getWindow().getDecorView(), R.id.online_numbers));
    }

    /**
     * A user's join or leave of the room, as sent from his own device.
     */
    private void comesOrGoes(String request, long user, long roomId) throws Exception {
        JsonObject o = new JsonObject();
        o.addProperty("uid", user);
        o.addProperty("room_id", roomId);
        Screens.post(backend, "/xchat/voiceRoom/voiceRoomApi/" + request, o);
    }

    @Test
    public void whoComesOrGoesWhileTheUserJoinsIsCountedOnce() throws Exception {
        // Cal and Dan log in only to get user ids; they enter the room through the POSTs below.
        long cal = logIn(phone(), "Cal");
        long dan = logIn(phone(), "Dan");
        logIn(phone(), "Ann");
        createRoom("Busy room");
        long roomId = RoomManager.getInstance().getCurrentRoom().getRoomId();
        // Dan takes seat 1, so Ben's join places him on seat 2.
        comesOrGoes("JoinVoiceRoom", dan, roomId);
        long ben = logIn(phone(), "Ben");
        JoinRoomActivity join = tapRoom("Busy room");
        // The server has taken Ben in; his app, its main thread held, has yet to set the room.
        long end = System.currentTimeMillis() + 30_000;
        // Only Thread.sleep runs here and the main looper is never idled; the server is polled
        // every 5 ms, and after 30 s the loop ends without failing.
        while (backend.voice.seatUser(roomId, 2) != ben && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        comesOrGoes("LeaveVoiceRoom", dan, roomId);
        comesOrGoes("JoinVoiceRoom", cal, roomId);
        // Once the app sets the room, Dan is not counted and Cal is counted once: three online
        // (Ann, Ben, Cal), Cal on Dan's freed seat 1.
        VoiceRoomActivity room = joined(join);
        Screens.settle(backend);
        assertEquals("3", text(room.getWindow().getDecorView(), R.id.online_numbers));
        assertEquals("Cal", seatName(room, 1));
    }

    @Test
    public void aVoiceRoomCarriesTheMembersVoiceAndNoVideo() throws Exception {
        logIn(phone(), "Ann");
        createRoom("Radio room");
        String channel = RoomManager.getInstance().getCurrentRoom().getRy_id();
        long ben = logIn(phone(), "Ben");
        List<String> received = Collections.synchronizedList(new ArrayList<>());
        // A peer engine recording the first audio frame and the first decoded video of each remote
        // user.
        RtcEngine listener = RtcEngine.createForPeer(new IRtcEngineEventHandler() {
            @Override
            public void onFirstRemoteAudioFrame(int uid, int elapsed) {
                received.add(uid + " audio");
            }

            @Override
            public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
                received.add(uid + " video");
            }
        });
        listener.joinChannel("", channel, "", 0);
        try {
            joinFromTab("Radio room");
            Screens.waitFor("Ben's voice", () -> received.contains(ben + " audio"));
            Screens.settle(backend);
            // After settling the list holds only Ben's audio: no video and no other user's voice
            // arrived.
            assertEquals(Collections.singletonList(ben + " audio"), received);
        } finally {
            listener.leaveChannel();
        }
    }

    @Test
    public void aGiftBeyondTheDiamondsIsNotSent() throws Exception {
        logIn(phone(), "Ann");
        createRoom("Poor corner");

        long ben = logIn(phone(), "Ben");
        // Ben's whole balance is spent, leaving 0.
        backend.pay.spendDiamonds(ben, backend.pay.diamonds(ben));
        VoiceRoomActivity room = joinFromTab("Poor corner");
        RoomGiftActivity gifts = pickTheFirstGift(room);

        // Waits for any toast, then checks its text.
        Screens.waitFor("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("not enough diamonds", ShadowToast.getTextOfLatestToast());
        // The gift screen stays open, and neither the balance nor the chat changes.
        assertFalse(gifts.isFinishing());
        assertEquals(0, backend.pay.diamonds(ben));
        assertFalse(chat(room).contains("Ben sent"));
    }

    @Test
    public void theOwnersAdventureShowsItsRowInTheRoom() throws Exception {
        logIn(phone(), "Ann");
        VoiceRoomActivity room = createRoom("Game night");

        Screens.tap(room.findViewById(R.id.room_game));
        // The dialog the game button opens is the last fragment added to the room screen.
        Fragment dialog = room.getSupportFragmentManager().getFragments().get(room.getSupportFragmentManager().getFragments().size() - 1);
        assertTrue(dialog instanceof RoomBottomGameDialog);
        Screens.tap(((DialogFragment) dialog).getDialog().findViewById(R.id.tv_truth_dare));

        Screens.waitFor("the adventure row", () -> chat(room).contains("Ann started Truth or dare"));
        assertTrue(chat(room).contains("@Ann"));
        // The room keeps the adventure, and the game centre shows on the screen.
        assertNotNull(RoomManager.getInstance().getCurrentRoom().getAdventure());
        assertEquals(View.VISIBLE, room.findViewById(R.id.room_game_center).getVisibility());
    }

    /** The colour of the picture the media host serves at path. */
    private int served(String path) throws Exception {
        // The media host string is joined directly to a path such as xchat/event/game_rock.png;
        // pixel (0, 0) of the picture is the colour compared with the shown bitmap's.
        try (InputStream in = new URL(app.getString(vchat.common.R.string.media_host) + path).openStream()) {
            return BitmapFactory.decodeStream(in).getPixel(0, 0);
        }
    }

    /** The colour the image shows now, or 0 while it shows no picture. */
    private static int shown(View image) {
        Drawable drawable = ((ImageView) image).getDrawable();
        // A null drawable, or one that is no bitmap, gives 0, so a wait on a colour keeps polling.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getPixel(0, 0) : 0;
    }

    /** The picture of the room chat's last game row. */
    private static View lastGamePicture(VoiceRoomActivity room) {
        // Called for its layout only, so the chat's last row is bound as a child.
        chat(room);
        RecyclerView list = room.findViewById(R.id.message_recyclerview);
        View row = list.getChildAt(list.getChildCount() - 1);
        return row == null ? null : row.findViewById(R.id.image_view);
    }

    /** Plays the room game from the Games dialog; the picture path of its result. */
    private static String play(VoiceRoomActivity room, int game) throws Exception {
        // The count before the tap; once it grows, the game's row is the last message.
        int before = RoomManager.getInstance().getMessages().size();
        Screens.tap(room.findViewById(R.id.room_game));
        Fragment games = room.getSupportFragmentManager().getFragments().get(room.getSupportFragmentManager().getFragments().size() - 1);
        Screens.tap(((DialogFragment) games).getDialog().findViewById(game));
        Screens.waitFor("the game's row", () -> RoomManager.getInstance().getMessages().size() > before);
        List<RoomMessage> messages = RoomManager.getInstance().getMessages();
        Object played = messages.get(messages.size() - 1).getMessageContent();
        if (played instanceof ImDiceGameBean) {
            // The dice result indexes the pictures from one: result 2 gives number3.png.
            return "xchat/shaizi/number" + (((ImDiceGameBean) played).getResult() + 1) + ".png";
        }
        // The hand result indexes scissors, rock, paper: result 1 gives game_rock.png.
        return "xchat/event/game_" + new String[]{"scissors", "rock", "paper"}[((ImFingerGuessingGameBean) played).getResult()] + ".png";
    }

    @Test
    public void aDiceRollAndAHandShowTheirPicturesInTheChatAndOnTheSeat() throws Exception {
        long cal = logIn(phone(), "Cal");
        String annPhone = phone();
        long ann = logIn(annPhone, "Ann");
        backend.pay.grantDiamonds(ann, 500);
        createRoom("Dice den");
        long roomId = RoomManager.getInstance().getCurrentRoom().getRoomId();
        // Cal comes in from his device and takes seat 1.
        comesOrGoes("JoinVoiceRoom", cal, roomId);

        long ben = logIn(phone(), "Ben");
        VoiceRoomActivity room = joinFromTab("Dice den");
        // Ben moves to position 5, the sixth seat.
        tapSeat(room, 5);
        Screens.waitFor("Ben on seat 6", () -> "Ben".equals(seatName(room, 5)));
        // Ann, on her device, sends Ben a gift: his seat shows his coins.
        sendGift(ann, roomId, ben);
        Screens.waitFor("Ben's coins", () -> seat(room, 5).findViewById(R.id.seat_coin_new).getVisibility() == View.VISIBLE);
        // The refreshes of his move and of the gift redraw every seat, which moves a seat's picture.
        Screens.settle(backend);
        int picture = 0;
        for (int game : new int[]{R.id.tv_room_dice, R.id.tv_room_finger}) {
            // Each game's result picture, fetched from the media host, must show both as the
            // chat's last row and on Ben's seat.
            int result = served(play(room, game));
            Screens.waitFor("the result in the chat", () -> shown(lastGamePicture(room)) == result);
            Screens.waitFor("the result on Ben's seat", () -> shown(seat(room, 5).findViewById(R.id.animation_img)) == result);
            picture = result;
        }
        // The last loop round is the hand, so hand holds the finger game's picture.
        int hand = picture;
        // While the hand shows, Cal moves from seat 2 to seat 4 and Ann locks seat 8: the hand stays
        // on Ben's seat, and no other seat shows a picture (the die's or the hand's).
        JsonObject move = new JsonObject();
        move.addProperty("uid", cal);
        move.addProperty("room_id", roomId);
        move.addProperty("seat_id", 3);
        // Cal's move is posted as his own TakeSeat request, seat_id 3.
        Screens.post(backend, "/xchat/voiceRoom/voiceRoomApi/TakeSeat", move);
        Screens.waitFor("Cal on seat 4", () -> "Cal".equals(seatName(room, 3)) && "2".equals(seatName(room, 1)));
        ownerSets("LockSeat", ann, roomId, 7, "lock", 1);
        Screens.waitFor("seat 8 locked", () -> seatIcon(room, 7) == R.mipmap.seat_lock);
        Screens.settle(backend);
        for (int i = 0; i < 8; i++) {
            View image = seat(room, i).findViewById(R.id.animation_img);
            // Only seat 5 shows a picture, and it is the hand; every other seat's picture view is
            // hidden.
            assertTrue("seat " + i, i == 5 ? shown(image) == hand : image.getVisibility() != View.VISIBLE);
        }
        // Ben leaves his seat: no seat shows his coins.
        Screens.tap(card(room, 5).findViewById(R.id.leave_layout));
        // The seat shows its number 6 once Ben has left it, and no seat shows coins after that.
        Screens.waitFor("his seat empty", () -> "6".equals(seatName(room, 5)));
        for (int i = 0; i < 8; i++) {
            assertNotEquals("seat " + i, View.VISIBLE, seat(room, i).findViewById(R.id.seat_coin_new).getVisibility());
        }
        // Ben, now on no seat, plays one more hand; its picture is what Ann must find.
        int last = served(play(room, R.id.tv_room_finger));

        // Ann, back in her room on this device, sees Ben's last hand.
        logIn(annPhone, "Ann");
        VoiceRoomActivity annRoom = joinFromTab("Dice den");
        Screens.waitFor("Ben's hand in Ann's room", () -> shown(lastGamePicture(annRoom)) == last);
    }

    @Test
    public void aHeartDrawRoundRunsFromTheOwnersStartToItsWinner() throws Exception {
        String annPhone = phone();
        long ann = logIn(annPhone, "Ann");
        backend.pay.grantDiamonds(ann, 100);
        // Read after the grant; each join of a round costs 10.
        long annBefore = backend.pay.diamonds(ann);
        VoiceRoomActivity annRoom = createRoom("Heart corner");
        // The owner opened the round: its dialog with the start button.
        assertEquals(View.VISIBLE, openHeartDraw(annRoom).findViewById(R.id.start).getVisibility());
        joinHeartDraw(annRoom);
        // Members read as joined over the round's limit, here 1 of 6.
        Screens.waitFor("Ann in the round", () -> "1/6".equals(members(annRoom)));
        assertEquals(annBefore - 10, backend.pay.diamonds(ann));

        long ben = logIn(phone(), "Ben");
        backend.pay.grantDiamonds(ben, 100);
        long benBefore = backend.pay.diamonds(ben);
        VoiceRoomActivity benRoom = joinFromTab("Heart corner");
        Screens.waitFor("the open round", () -> "1/6".equals(members(benRoom)));
        assertEquals(View.GONE, showing(benRoom, HeartDrawChooseDialog.class).findViewById(R.id.start).getVisibility());
        joinHeartDraw(benRoom);
        Screens.waitFor("Ben in the round", () -> "2/6".equals(members(benRoom)));
        assertEquals(benBefore - 10, backend.pay.diamonds(ben));

        // Ann, back in her room, starts the round: the wheel knocks one out, the other wins all.
        logIn(annPhone, "Ann");
        VoiceRoomActivity room = joinFromTab("Heart corner");
        // Ann, back as owner, sees both members before she starts.
        Screens.waitFor("the round with both", () -> "2/6".equals(members(room)));
        Screens.tap(showing(room, HeartDrawChooseDialog.class).findViewById(R.id.start));
        Screens.waitFor("the starter's row", () -> chat(room).contains("Ann started a heart draw"));
        // The result dialog shows the winner's prize of 20, and the chat gets the winner's row.
        Screens.waitFor("the result", () -> showing(room, HeartDrawResultDialog.class) != null);

        // The pot is the two entries, 20: Ann ends at annBefore + 10 if she won (paid 10, got 20),
        // otherwise at annBefore - 10, and Ben the other way round.
        boolean annWon = backend.pay.diamonds(ann) == annBefore + 10;
        assertEquals(annWon ? benBefore - 10 : benBefore + 10, backend.pay.diamonds(ben));
        String winner = annWon ? "Ann" : "Ben";
        assertEquals(winner + " won 20 diamonds",
                ((TextView) showing(room, HeartDrawResultDialog.class).findViewById(R.id.des)).getText().toString());
        Screens.waitFor("the winner's row", () -> chat(room).contains(winner + " won 20"));
        // The game is cleared once the round ends.
        assertNull(WheelGameManager.getInstance().getGame());
    }

    @Test
    public void aRoundOfOneDoesNotStartAndCallingItOffPaysTheMemberBack() throws Exception {
        long ann = logIn(phone(), "Ann");
        backend.pay.grantDiamonds(ann, 100);
        long before = backend.pay.diamonds(ann);
        VoiceRoomActivity room = createRoom("Lonely hearts");
        openHeartDraw(room);
        joinHeartDraw(room);
        Screens.waitFor("Ann in the round", () -> "1/6".equals(members(room)));
        assertEquals(before - 10, backend.pay.diamonds(ann));

        Screens.tap(showing(room, HeartDrawChooseDialog.class).findViewById(R.id.start));
        // With one player the start is refused by a toast and the dialog stays.
        assertEquals("A heart draw needs at least two players", ShadowToast.getTextOfLatestToast());
        assertNotNull(showing(room, HeartDrawChooseDialog.class));

        Screens.tap(showing(room, HeartDrawChooseDialog.class).findViewById(R.id.end));
        Screens.waitFor("the round called off", () -> showing(room, HeartDrawChooseDialog.class) == null);
        // Calling the round off returns Ann's 10, restoring her balance.
        assertEquals(before, backend.pay.diamonds(ann));
        assertNull(WheelGameManager.getInstance().getGame());
    }

    @Test
    public void joiningARoundWithoutTheDiamondsOpensTheRecharge() throws Exception {
        logIn(phone(), "Ann");
        // Ann opens a round but does not join it, so it has 0 of 6.
        openHeartDraw(createRoom("Pricey hearts"));

        long ben = logIn(phone(), "Ben");
        backend.pay.spendDiamonds(ben, backend.pay.diamonds(ben));
        VoiceRoomActivity room = joinFromTab("Pricey hearts");
        joinHeartDraw(room);

        // Without diamonds the join opens the recharge screen instead of joining.
        Intent next = Screens.nextStarted();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        // The recharge page opens in WebActivity, its URL carrying from=32.
        assertTrue(next.getBundleExtra(WebConstant.KEY_BUNDLE).getString(WebConstant.KEY_URL).contains("from=32"));
        assertEquals("not enough diamonds", ShadowToast.getTextOfLatestToast());
        assertEquals("0/6", members(room));
        // The failed join charged nothing and added no member.
        assertEquals(0, backend.pay.diamonds(ben));
    }

    /** Opens the room's gift screen and picks its first gift. */
    private static RoomGiftActivity pickTheFirstGift(VoiceRoomActivity room) throws Exception {
        Screens.tap(room.findViewById(R.id.room_gift));
        RoomGiftActivity gifts = Screens.open(Screens.nextStarted());
        RecyclerView list = gifts.findViewById(R.id.gift_list);
        Screens.waitFor("the gifts", () -> list.getAdapter().getItemCount() > 0);
        // The list is laid out so its first row is a child view that can be clicked.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        list.getChildAt(0).performClick();
        return gifts;
    }
}
