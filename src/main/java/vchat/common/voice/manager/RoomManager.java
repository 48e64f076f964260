package vchat.common.voice.manager;

import com.google.gson.annotations.SerializedName;
import com.kevin.core.http.net.RestClient;
import com.kevin.core.utils.LogUtil;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import vchat.common.agora.VoiceEngineManager;
import vchat.common.entity.RoomUser;
import vchat.common.event.RoomInfoChangeEvent;
import vchat.common.event.RoomMessageEvent;
import vchat.common.greendao.im.room.ImRoomNtfBean;
import vchat.common.greendao.im.room.ImRoomOperationBean;
import vchat.common.greendao.user.User;
import vchat.common.im.bean.RoomMessage;
import vchat.common.im.bean.RoomOperation;
import vchat.common.manager.UserManager;
import vchat.common.mvp.IExec;
import vchat.common.mvp.LocaleException;
import vchat.common.mvp.RxTools2Kt;
import vchat.common.voice.ResRoomInfo;
import vchat.common.voice.ResSeatInfo;
import vchat.common.voice.RoomInfo;
import vchat.common.voice.RoomRes;
import vchat.common.voice.SeatInfo;

/**
 * The voice room the user is in: creating, joining and leaving it on the server, its chat room
 * and its voice channel, its seats and the messages shown in it. Create, join and leave block
 * the calling thread; run them off the main thread.
 */
public class RoomManager extends BaseRoomManager {
    private static final String TAG = "RoomManager";

    private static RoomManager instance;

    private volatile RoomInfo roomInfo;
    private volatile boolean inRoom;
    private volatile boolean micOn;
    /** The room being joined (its id), until it is set; 0 when none. */
    private volatile long joining;
    /** Its comings and goings heard before it is set. */
    private final List<ImRoomNtfBean> held = Collections.synchronizedList(new ArrayList<>());
    /** Who is in the room (main thread): each user counts once, however often his coming is heard. */
    private final Set<Long> online = new HashSet<>();
    private final List<RoomMessage> messages = Collections.synchronizedList(new ArrayList<>());
    private int coinChangedPosition = -1;
    private RoomMessage lastGiftMessage;

    public static synchronized RoomManager getInstance() {
        if (instance == null) {
            instance = new RoomManager();
        }
        return instance;
    }

    /** The room the user is in, or null. */
    public RoomInfo getRoomInfo() {
        return roomInfo;
    }

    public RoomInfo getCurrentRoom() {
        return roomInfo;
    }

    /** True once the room's chat room and voice channel are joined, until the room is left. */
    public boolean isInRoom() {
        return inRoom && roomInfo != null;
    }

    public boolean isRoomOwner() {
        RoomInfo room = roomInfo;
        return room != null && room.getCreator().getUserId() == UserManager.getInstance().getUserInfo().userId;
    }

    public RoomUser getSelfUser() {
        return RoomUser.fromUser(User.createOwner());
    }

    /** Whether the seat's microphone is open (the owner didn't close it); the user's own seat, whether his is on. */
    public boolean isSeatMicOn(int seatId) {
        SeatInfo seat = seatOf(seatId);
        return seat != null && seat.isOpen() == 1 && (micOn || !isOwnSeat(seat));
    }

    /** Whether the user sits on the seat. */
    private static boolean isOwnSeat(SeatInfo seat) {
        return seat.getUser() != null && seat.getUser().getUserId() == UserManager.getInstance().getUserInfo().userId;
    }

    /** Whether the user's own microphone is on. */
    public boolean isMicOn() {
        return micOn;
    }

    /** The user turns his microphone on or off; on a seat whose microphone the owner closed it stays off. */
    public void enableMic(boolean on) {
        RoomInfo room = roomInfo;
        setMic(on && room != null && micOpen(room));
    }

    private void setMic(boolean on) {
        micOn = on;
        VoiceEngineManager.Companion.getInstance().enableMic(on);
    }

    public int getCoinChangedPosition() {
        return coinChangedPosition;
    }

    public void setCoinChangedPosition(int coinChangedPosition) {
        this.coinChangedPosition = coinChangedPosition;
    }

    /**
     * Creates a room on the server, leaving the one the user is in, and enters it as its owner.
     */
    public RoomInfo createRoom(String name, int roomType, int seats) {
        leaveRoom();
        RoomRes res = RestClient.builder()
                .setUrl("/xchat/voiceRoom/voiceRoomApi/CreateVoiceRoom")
                .putBodyParam("name", name)
                .putBodyParam("category", roomType)
                .putBodyParam("seat_num", seats)
                .syncClient(RoomRes.class)
                .create();
        return enter(res.getInfo(), true);
    }

    /** Joins the room (leaving another one the user is in); the room the user is in already is kept. */
    public RoomInfo joinRoom(long roomId) {
        RoomInfo current = roomInfo;
        if (current != null && current.getRoomId() == roomId && isInRoom()) {
            return current;
        }
        leaveRoom();
        RoomRes res = RestClient.builder()
                .setUrl("/xchat/voiceRoom/voiceRoomApi/JoinVoiceRoom")
                .putBodyParam("room_id", roomId)
                .syncClient(RoomRes.class)
                .create();
        return enter(res.getInfo(), false);
    }

    /**
     * Leaves the room on the server (its owner closes it), then its chat room and voice channel.
     * Nothing happens when the user is in no room.
     */
    public void leaveRoom() {
        RoomInfo room = roomInfo;
        if (room == null) {
            return;
        }
        roomInfo = null;
        inRoom = false;
        messages.clear();
        WheelGameManager.getInstance().reset();
        try {
            VoiceEngineManager.Companion.getInstance().leaveChannel();
            quitRoom(room.getRy_id());
            leaveOnServer(room);
        } finally {
            EventBus.getDefault().post(new RoomInfoChangeEvent());
        }
    }

    private RoomInfo enter(ResRoomInfo res, boolean owner) {
        List<SeatInfo> seats = new ArrayList<>();
        for (ResSeatInfo s : res.getSeats()) {
            seats.add(new SeatInfo(s.getSeat_id(), s.is_open(), s.getStatus(), s.is_owner(), s.getUser()));
        }
        RoomInfo room = res.toRoomInfo(seats);
        room.setLoaded(res.is_heart_drawing() != null && res.is_heart_drawing() == 1);
        messages.clear();
        held.clear();
        joining = room.getRoomId();
        // The owner makes the chat room; the others find it made.
        RongyunStatus status = owner ? joinRoom(room.getRy_id()) : joinExistRoom(room.getRy_id());
        if (!status.isSuccess()) {
            joining = 0;
            leaveOnServer(room);
            throwRongyunException(status);
        }
        final List<RoomUser> users;
        try {
            // Who is in the room, asked once the chat room tells of each coming and going.
            users = getRoomUsers(room.getRoomId());
            micOn = micOpen(room);
            // A voice room carries audio only.
            VoiceEngineManager.getEngine().joinRoomWithOptions(room.getRy_id(),
                    room.getAgora_token() == null ? "" : room.getAgora_token(), micOn, false);
        } catch (Exception e) {
            joining = 0;
            quitRoom(room.getRy_id());
            leaveOnServer(room);
            throw e;
        }
        // The room is set on the main thread, which then applies what was heard while joining
        // (the room's last message, handed over by the join, among it).
        CountDownLatch set = new CountDownLatch(1);
        handler.post(() -> {
            online.clear();
            for (RoomUser user : users) {
                online.add(user.getUserId());
            }
            room.setOnlineNum(online.size());
            roomInfo = room;
            inRoom = true;
            joining = 0;
            for (ImRoomNtfBean bean : new ArrayList<>(held)) {
                handleNtfMessage(bean);
            }
            set.countDown();
        });
        boolean interrupted = false;
        while (true) {
            try {
                set.await();
                break;
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
        EventBus.getDefault().post(new RoomInfoChangeEvent());
        return room;
    }

    /** Everyone in the room, as the server counts them. Blocks the calling thread. */
    public List<RoomUser> getRoomUsers(long roomId) {
        RoomUsers res = RestClient.builder()
                .setUrl("/xchat/voiceRoom/voiceRoomApi/GetRoomUsers")
                .putBodyParam("room_id", roomId)
                .syncClient(RoomUsers.class)
                .create();
        List<RoomUser> users = res.users == null ? new ArrayList<>() : res.users;
        for (RoomUser user : users) {
            user.afterJsonBind();
        }
        return users;
    }

    static final class RoomUsers {
        @SerializedName("users")
        List<RoomUser> users;
    }

    /**
     * Takes the free seat (leaving the one the user had); the room's seats follow the server's
     * answer and the microphone opens, unless the owner closed the seat's. Blocks the calling thread.
     */
    public void takeSeat(int seatId) {
        RoomInfo room = roomInfo;
        if (room == null) {
            return;
        }
        applySeats(room, RestClient.builder()
                .setUrl("/xchat/voiceRoom/voiceRoomApi/TakeSeat")
                .putBodyParam("room_id", room.getRoomId())
                .putBodyParam("seat_id", seatId)
                .syncClient(RoomRes.class)
                .create().getInfo());
    }

    /**
     * The user leaves their seat (the owner may take another user off theirs); the user stays in
     * the room, listening. Blocks the calling thread.
     */
    public void leaveSeat(long userId) {
        RoomInfo room = roomInfo;
        if (room == null) {
            return;
        }
        applySeats(room, RestClient.builder()
                .setUrl("/xchat/voiceRoom/voiceRoomApi/LeaveSeat")
                .putBodyParam("room_id", room.getRoomId())
                .putBodyParam("user_id", userId)
                .syncClient(RoomRes.class)
                .create().getInfo());
    }

    /** The owner locks (lock) or opens a seat; a locked seat's user leaves it. Blocks the calling thread. */
    public void lockSeat(int seatId, boolean lock) {
        RoomInfo room = roomInfo;
        if (room == null) {
            return;
        }
        applySeats(room, RestClient.builder()
                .setUrl("/xchat/voiceRoom/voiceRoomApi/LockSeat")
                .putBodyParam("room_id", room.getRoomId())
                .putBodyParam("seat_id", seatId)
                .putBodyParam("lock", lock ? 1 : 0)
                .syncClient(RoomRes.class)
                .create().getInfo());
    }

    /** The owner closes (mute) or opens the seat's microphone; its user stays on it. Blocks the calling thread. */
    public void muteSeat(int seatId, boolean mute) {
        RoomInfo room = roomInfo;
        if (room == null) {
            return;
        }
        applySeats(room, RestClient.builder()
                .setUrl("/xchat/voiceRoom/voiceRoomApi/MuteSeat")
                .putBodyParam("room_id", room.getRoomId())
                .putBodyParam("seat_id", seatId)
                .putBodyParam("mute", mute ? 1 : 0)
                .syncClient(RoomRes.class)
                .create().getInfo());
    }

    private void applySeats(RoomInfo room, ResRoomInfo res) {
        boolean wasOpen = micOpen(room);
        for (ResSeatInfo s : res.getSeats()) {
            for (SeatInfo seat : room.getSeats()) {
                if (seat.getSeatId() == s.getSeat_id()) {
                    seat.setUser(s.getUser());
                    seat.setStatus(s.getStatus());
                    seat.setOpen(s.is_open());
                }
            }
        }
        room.setOnlineNum(res.getOnline_num());
        // The mic follows the user's seat when it opens or closes for him; else it stays as he set it.
        if (micOpen(room) != wasOpen) {
            setMic(!wasOpen);
        }
        room.notifyListeners(l -> {
            l.onSeatChanged(-1);
            return kotlin.Unit.INSTANCE;
        });
    }

    private void leaveOnServer(RoomInfo room) {
        RestClient.builder()
                .setUrl("/xchat/voiceRoom/voiceRoomApi/LeaveVoiceRoom")
                .putBodyParam("room_id", room.getRoomId())
                .syncClient(Object.class)
                .create();
    }

    public void addMessage(RoomMessage message) {
        messages.add(message);
    }

    /** The room's messages, oldest first (the list itself: lock it to walk it). */
    public List<RoomMessage> getMessages() {
        return messages;
    }

    /** Credits a gift's price to the receiver's coins in the room. */
    public void addGiftValue(long fromUserId, long toUserId, int price) {
        RoomInfo room = roomInfo;
        if (room != null) {
            LogUtil.debug(TAG, "gift " + fromUserId + " -> " + toUserId + " " + price);
            room.applyCoinChange(toUserId, 0, price);
        }
    }

    /** The gift message whose animation the room shows next. */
    public void showGiftMessage(RoomMessage message) {
        lastGiftMessage = message;
    }

    /** Shows a game's result over the seat of the user who played. */
    public void showGameResult(long userId, String imageUrl, String animationUrl) {
        RoomInfo room = roomInfo;
        if (room == null) {
            return;
        }
        for (SeatInfo seat : room.getSeats()) {
            RoomUser user = seat.getUser();
            if (user != null && user.getUserId() == userId) {
                user.setResultImageUrl(imageUrl);
                user.setAnimationUrl(animationUrl);
                user.setPlayAnimation(true);
                room.notifyListeners(l -> {
                    l.onSeatChanged(seat.getSeatId());
                    return kotlin.Unit.INSTANCE;
                });
            }
        }
    }

    /**
     * Someone came into the room or left it: their seat and the online count follow, and the
     * notice joins the room's messages. Heard while the room is joined, it waits until it is set.
     */
    public void handleNtfMessage(ImRoomNtfBean bean) {
        RoomInfo room = roomInfo;
        if (room == null && bean.getRoom_id() == joining) {
            held.add(bean);
            return;
        }
        if (room == null || bean.getRoom_id() != room.getRoomId()) {
            return;
        }
        int action = bean.getAction_type();
        SeatInfo seat = seatOf(bean.getSeat_id());
        if (action == RoomMessage.NTF_ENTERROOM) {
            if (bean.getAction_user() != null) {
                online.add(bean.getAction_user().getUserId());
            }
            if (seat != null) {
                seat.setUser(bean.getAction_user());
            }
        } else if (action == RoomMessage.NTF_LEAVEROOM) {
            if (bean.getAction_user() != null) {
                online.remove(bean.getAction_user().getUserId());
            }
            if (seat != null && seat.getUser() != null && bean.getAction_user() != null
                    && seat.getUser().getUserId() == bean.getAction_user().getUserId()) {
                seat.setUser(null);
            }
        }
        room.setOnlineNum(online.size());
        RoomMessage message = new RoomMessage();
        message.setType(RoomMessage.ROOMMESSAGE_TYPE_NTF);
        message.setNotifyAction(action);
        message.setUser(bean.getAction_user());
        message.setContent(bean);
        addMessage(message);
        RoomMessageEvent event = new RoomMessageEvent();
        event.setMessage(message);
        EventBus.getDefault().post(event);
        if (seat != null) {
            room.notifyListeners(l -> {
                l.onSeatChanged(seat.getSeatId());
                return kotlin.Unit.INSTANCE;
            });
        }
    }

    /**
     * The owner's operation on a seat: the seat's user as the operation leaves it, and its lock; the
     * owner closing or opening the seat's microphone closes or opens its user's own, and the user's
     * microphone closes when the operation takes him off his seat.
     */
    public void handleOperationMessage(ImRoomOperationBean bean) {
        RoomInfo room = roomInfo;
        if (room == null || bean.getRoom_id() != room.getRoomId()) {
            return;
        }
        SeatInfo seat = seatOf(bean.getSeat_id());
        if (seat != null) {
            boolean wasOpen = micOpen(room);
            seat.setUser(bean.getOperation_user());
            int type = bean.getOperation_type();
            if (type == RoomOperation.CLOSE_MICRO.ordinal() || type == RoomOperation.OPEN_MICRO.ordinal()) {
                seat.setOpen(type == RoomOperation.OPEN_MICRO.ordinal() ? 1 : 0);
                if (isOwnSeat(seat)) {
                    setMic(seat.isOpen() == 1);
                }
            } else {
                if (type == RoomOperation.CLOSE_SEAT.ordinal() || type == RoomOperation.OPEN_SEAT.ordinal()) {
                    seat.setStatus(type == RoomOperation.OPEN_SEAT.ordinal() ? 1 : 0);
                }
                // The mic follows the user's seat when it opens or closes for him, as in applySeats.
                if (micOpen(room) != wasOpen) {
                    setMic(!wasOpen);
                }
            }
            room.notifyListeners(l -> {
                l.onSeatChanged(seat.getSeatId());
                return kotlin.Unit.INSTANCE;
            });
        }
    }

    /** Loads the room's coin ranking again (off the main thread). */
    public void refreshRank() {
        final RoomInfo room = roomInfo;
        if (room == null) {
            return;
        }
        RxTools2Kt.execute(new IExec<Boolean>() {
            @Override
            public Boolean load() {
                room.refreshCoinList();
                return true;
            }

            @Override
            public void onSuccess(Boolean ok) {
                // The room's listeners (the room screen) were told of a new ranking.
            }

            @Override
            public void onError(@NotNull LocaleException e) {
                LogUtil.error(TAG, "rank", e);
            }
        });
    }

    /** Whether the user sits on a seat whose microphone is open. */
    private static boolean micOpen(RoomInfo room) {
        for (SeatInfo seat : room.getSeats()) {
            if (isOwnSeat(seat)) {
                return seat.isOpen() == 1;
            }
        }
        return false;
    }

    private SeatInfo seatOf(int seatId) {
        RoomInfo room = roomInfo;
        if (room == null) {
            return null;
        }
        for (SeatInfo seat : room.getSeats()) {
            if (seat.getSeatId() == seatId) {
                return seat;
            }
        }
        return null;
    }
}
