/*
 * Drives the voice-room screen from the RoomInfo given to joinRoom, which it keeps and listens to.
 * Methods that read that room return early while none is held. Server work runs in exec tasks:
 * doInBackground calls RoomManager, WheelGameManager or GameManager, and onSuccess updates the
 * view, often through screen(), which casts the view to VoiceRoomActivity. A seat click chooses
 * between showing the seat's user, taking the seat and locking or opening it. Room chat, dice and
 * finger-guess go out through ImMessageUtily, and SentToRoom feeds the sender's copy into
 * RoomMessageManager.
 */
package vchat.faceme.message.room;

import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import kotlin.Pair;
import vchat.common.entity.GiftsUserBean;
import vchat.common.entity.RoomGiftsInfo;
import vchat.common.entity.RoomUser;
import vchat.common.entity.WheelGame;
import vchat.common.greendao.user.User;
import vchat.common.greendao.user.UserBase;
import vchat.common.im.ImMessageUtily;
import vchat.common.manager.UserManager;
import vchat.common.mvp.ExecPresenter;
import vchat.common.provider.StorageProvider;
import vchat.common.voice.Adventure;
import vchat.common.voice.RoomGameConfig;
import vchat.common.voice.RoomInfo;
import vchat.common.voice.SeatInfo;
import vchat.common.voice.manager.GameManager;
import vchat.common.voice.manager.RoomManager;
import vchat.common.voice.manager.RoomMessageManager;
import vchat.common.voice.manager.WheelGameManager;
import vchat.common.widget.CommonToast;
import vchat.faceme.message.R;

/**
 * The voice room screen's work: the room as RoomManager keeps it, the seats (taking, leaving,
 * locking), the room's chat, gifts and games, and leaving the room.
 */
public class RoomPresenter extends RoomContract.Presenter implements RoomInfo.RoomInfoListener {

    /**
     * One shared Random supplies both the dice and the finger-guess values.
     */
    private static final Random RANDOM = new Random();

    /**
     * Assigned only in joinRoom; it is null until the first join.
     */
    private RoomInfo room;

    private VoiceRoomActivity screen() {
        // Throws ClassCastException if the bound view is any other ContractView; showRoom,
        // showMessages and the like exist only on the activity.
        return (VoiceRoomActivity) view;
    }

    @Override
    public void joinRoom(RoomInfo roomInfo) {
        room = roomInfo;
        // Registers this presenter, so onStateChanged, onSeatChanged and onRefresh from the room
        // reach it.
        roomInfo.addListener(this);
    }

    @Override
    void initRoomViews() {
        if (room == null) {
            return;
        }
        screen().showRoom(room);
        List<vchat.common.im.bean.RoomMessage> messages;
        // Copies the manager's list while holding a lock on that list, so the view gets a snapshot
        // that other code locking the same list cannot change during the copy.
        synchronized (RoomManager.getInstance().getMessages()) {
            messages = new ArrayList<>(RoomManager.getInstance().getMessages());
        }
        screen().showMessages(messages);
        // Runs only after the room and messages are shown: first the coin refresh, then the entry
        // checks.
        refreshRoomState();
        checkRoomEntry();
    }

    @Override
    public void checkRoomEntry() {
        // The adventure is loaded only when the room has none yet.
        if (room != null && room.getAdventure() == null) {
            GameManager.getInstance().loadAdventure(false);
        }
        // With no room held, the wheel game config is set to null.
        WheelGameManager.getInstance().setConfig(room == null ? null : room.getWheelGameCfg());
        // The heart-draw check runs only for a room that reports itself loaded.
        if (room != null && room.isLoaded()) {
            loadHeartDraw(room);
        }
    }

    /** The heart draw under way in the room the user came into: an open one shows its dialog. */
    private void loadHeartDraw(final RoomInfo current) {
        exec(new ExecPresenter.Exec<WheelGame>(false) {
            @Override
            protected WheelGame doInBackground() {
                return WheelGameManager.getInstance().fetchGameInfo(current.getRoomId());
            }

            @Override
            protected void onSuccess(WheelGame game) {
                // Only a game in STATUS_LAUNCH posts WheelGameEvent; any other status, or an
                // error, shows nothing.
                if (game.getStatus() == WheelGame.STATUS_LAUNCH) {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new vchat.common.event.WheelGameEvent());
                }
            }

            @Override
            protected void onError(vchat.common.mvp.LocaleException e) {
            }
        });
    }

    /** Loads the room's coin ranking and the seat users' coins. */
    @Override
    public void refreshRoomState() {
        // Captures the room, so the task keeps working on this object even if joinRoom replaces
        // the field meanwhile.
        final RoomInfo current = room;
        if (current == null) {
            return;
        }
        exec(new ExecPresenter.Exec<RoomInfo>(false) {
            @Override
            protected RoomInfo doInBackground() {
                // Refreshes the same object and returns it, so onSuccess sees the updated state.
                current.refresh();
                return current;
            }

            @Override
            protected void onSuccess(RoomInfo info) {
                // The view may have detached while the task ran.
                if (!isViewAttached()) {
                    return;
                }
                screen().showCoinUsers(info);
                screen().showSeatsLoading();
            }

            @Override
            protected void onError(vchat.common.mvp.LocaleException e) {
            }
        });
    }

    @Override
    public void refreshRoomInfo() {
        if (room != null && isViewAttached()) {
            screen().showRoom(room);
        }
    }

    @Override
    void handleRoomEvent(String action) {
        // Only "leave" closes the screen; any other action, null included, redraws the room.
        if ("leave".equals(action)) {
            onRoomLeft();
        } else {
            refreshRoomInfo();
        }
    }

    @Override
    public void leaveRoom() {
        exec(new ExecPresenter.Exec<Boolean>() {
            @Override
            protected Boolean doInBackground() {
                RoomManager.getInstance().leaveRoom();
                // Any normal return counts as left.
                return true;
            }

            @Override
            protected void onSuccess(Boolean left) {
                onRoomLeft();
            }
        });
    }

    @Override
    public void reconnectRoom() {
        final RoomInfo current = room;
        if (current == null) {
            return;
        }
        exec(new ExecPresenter.Exec<RoomInfo>() {
            @Override
            protected RoomInfo doInBackground() {
                // The room the server returns on rejoining replaces the held one.
                return RoomManager.getInstance().joinRoom(current.getRoomId());
            }

            @Override
            protected void onSuccess(RoomInfo info) {
                // joinRoom must come first: initRoomViews returns at once while no room is held.
                joinRoom(info);
                initRoomViews();
            }
        });
    }

    @Override
    public void onRoomLeft() {
        view.showRoomClosed();
    }

    @Override
    public void takeSeat() {
        RoomInfo current = room;
        if (current == null) {
            return;
        }
        for (SeatInfo seat : current.getSeats()) {
            // A seat is free when it has no user and its status is not 0, which is locked per
            // switchSeatMode. The first one in list order wins: with seats [locked, occupied,
            // empty and open], the third is taken.
            if (seat.getUser() == null && seat.getStatus() != 0) {
                takeSeat(seat.getSeatId());
                return;
            }
        }
        // Reached only when no seat qualifies.
        CommonToast.show(R.string.room_seats_full);
    }

    private void takeSeat(final int seatId) {
        exec(new ExecPresenter.Exec<Boolean>() {
            @Override
            protected Boolean doInBackground() {
                // No success or error handling is set on this task.
                RoomManager.getInstance().takeSeat(seatId);
                return true;
            }
        });
    }

    @Override
    public void inviteUserToSeat(long userId, int targetSeatId) {
        // An invite goes through the same path as changeSeatUser.
        changeSeatUser(userId, targetSeatId);
    }

    /** Only the user himself takes a seat on the server; another user is asked in the room's chat. */
    @Override
    public void changeSeatUser(long userId, int targetSeatId) {
        // Acts only when userId is the current user; for any other id the method returns without
        // doing anything.
        if (userId == UserManager.getInstance().getUserInfo().userId) {
            // A negative seat id means any free seat: changeSeatUser(self, -1) falls through to
            // takeSeat().
            if (targetSeatId >= 0) {
                takeSeat(targetSeatId);
            } else {
                takeSeat();
            }
        }
    }

    @Override
    public void followUser(long userId) {
        view.setFollowState(true);
    }

    @Override
    public void unfollowUser(long userId) {
        view.setFollowState(false);
    }

    @Override
    public void kickUserFromSeat(final long userId, int targetSeatId) {
        exec(new ExecPresenter.Exec<Boolean>() {
            @Override
            protected Boolean doInBackground() {
                // RoomManager.leaveSeat gets only the user id.
                RoomManager.getInstance().leaveSeat(userId);
                return true;
            }
        });
    }

    @Override
    public void removeUser(long userId) {
        // Removing a user only takes them off their seat, through kickUserFromSeat with seat -1.
        kickUserFromSeat(userId, -1);
    }

    @Override
    public void blockUser(long id) {
        // Blocking likewise only takes the user off their seat.
        kickUserFromSeat(id, -1);
    }

    /** The user's own microphone; the owner closes or opens another user's seat microphone. */
    @Override
    public void muteUser(long id) {
        // The user's own id always toggles their own microphone, whether or not they own the room.
        if (id == UserManager.getInstance().getUserInfo().userId) {
            toggleMic();
        } else if (room != null && RoomManager.getInstance().isRoomOwner()) {
            for (SeatInfo seat : room.getSeats()) {
                if (seat.getUser() != null && seat.getUser().getUserId() == id) {
                    final int seatId = seat.getSeatId();
                    // isOpen() == 1 means the seat's microphone is open, so a mute is sent;
                    // otherwise an unmute is sent. Every seat holding that user gets its own task.
                    final boolean mute = seat.isOpen() == 1;
                    exec(new ExecPresenter.Exec<Boolean>() {
                        @Override
                        protected Boolean doInBackground() {
                            RoomManager.getInstance().muteSeat(seatId, mute);
                            return true;
                        }
                    });
                }
            }
        }
    }

    /** The owner locks an open seat or opens a locked one. */
    @Override
    public void lockSeat(final int currentSeatId) {
        RoomInfo current = room;
        if (current == null || !RoomManager.getInstance().isRoomOwner()) {
            return;
        }
        // Stays false when no seat matches, so an unknown seat id is sent with lock = true.
        boolean locked = false;
        for (SeatInfo seat : current.getSeats()) {
            if (seat.getSeatId() == currentSeatId) {
                // A status of 0 means locked; if several seats share the id, the last one decides.
                locked = seat.getStatus() == 0;
            }
        }
        final boolean lock = !locked;
        exec(new ExecPresenter.Exec<Boolean>() {
            @Override
            protected Boolean doInBackground() {
                RoomManager.getInstance().lockSeat(currentSeatId, lock);
                return true;
            }
        });
    }

    /** Every seat but the owner's to the status: locked (0) or open (1). */
    @Override
    public void switchSeatMode(int status) {
        if (room == null) {
            return;
        }
        for (SeatInfo seat : room.getSeats()) {
            // The owner's seat (is_owner() != 0) is skipped. lockSeat flips a seat, so only seats
            // whose status differs from the target are sent: for target 0 with non-owner seats at
            // statuses [1, 0, 1], the first and third are flipped. Nothing changes unless the user
            // owns the room.
            if (seat.is_owner() == 0 && seat.getStatus() != status) {
                lockSeat(seat.getSeatId());
            }
        }
    }

    /** Turns the user's microphone on the seat on or off; the owner's Mic off keeps it off. */
    void toggleMic() {
        // Flips whatever RoomManager reports now.
        RoomManager.getInstance().enableMic(!RoomManager.getInstance().isMicOn());
        // Reads the state again after the change, so the view shows what the manager reports.
        view.setMicBlocked(!RoomManager.getInstance().isMicOn());
    }

    /**
     * Writes the text to the room's chat room; the sender's own copy joins the room's messages
     * once the IM service has taken it.
     */
    @Override
    public void sendRoomMessage(String content, long toUserId, boolean isAll) {
        RoomInfo current = room;
        // Null, empty or whitespace-only text sends nothing; other text is trimmed, so "  hi "
        // goes out as "hi".
        if (current == null || content == null || content.trim().isEmpty()) {
            return;
        }
        ImMessageUtily.getInstance().sendRoomTextMessage(RoomManager.getInstance().getSelfUser(), current.getRy_id(),
                current.getRoomId(), content.trim(), new SentToRoom());
        // The input is cleared as soon as the send starts, not when it succeeds.
        screen().clearInput();
    }

    /** A dice roll (0-5) written to the room. */
    void rollDice() {
        RoomInfo current = room;
        if (current != null) {
            // nextInt(6) gives 0 to 5.
            ImMessageUtily.getInstance().sendDiceGameMessage(RoomManager.getInstance().getSelfUser(), current.getRy_id(),
                    current.getRoomId(), RANDOM.nextInt(6), new SentToRoom());
        }
    }

    /** Scissors, rock or paper (0-2) written to the room. */
    void playFingerGuess() {
        RoomInfo current = room;
        if (current != null) {
            // nextInt(3) gives 0 to 2.
            ImMessageUtily.getInstance().sendFingerGuessingGameMessage(RoomManager.getInstance().getSelfUser(), current.getRy_id(),
                    current.getRoomId(), RANDOM.nextInt(3), new SentToRoom());
        }
    }

    /** The room's own copy of what the user wrote to it, handled as the others' copies are. */
    private static final class SentToRoom implements IRongCallback.ISendMessageCallback {
        @Override
        public void onAttached(Message message) {
        }

        @Override
        public void onSuccess(Message message) {
            // The sent content goes through the same handler that incoming room messages use,
            // which puts the sender's copy in the room's messages.
            RoomMessageManager.getInstance().handleRoomMessage(message.getContent(), 0);
        }

        @Override
        public void onError(Message message, RongIMClient.ErrorCode errorCode) {
            // A failed send shows the error code's message as a toast.
            CommonToast.show(errorCode.getMessage());
        }
    }

    /**
     * Starts a question-and-answer round for the users on the seats (the owner's game): the
     * room's game config gives the question, the server keeps the round.
     */
    void startAdventure() {
        final RoomInfo current = room;
        if (current == null) {
            return;
        }
        exec(new ExecPresenter.Exec<Adventure>() {
            @Override
            protected Adventure doInBackground() {
                RoomGameConfig.AdventureConfig config = current.getGameConfig().getAdventure();
                // A question is drawn on the config before the players are collected.
                config.drawQuestion();
                List<Pair<UserBase, Integer>> players = new ArrayList<>();
                // Players are the seated users paired with their seat ids, in seat order; empty
                // seats are left out.
                for (SeatInfo seat : current.getSeats()) {
                    if (seat.getUser() != null) {
                        players.add(new Pair<>(seat.getUser(), seat.getSeatId()));
                    }
                }
                return current.startAdventure(StorageProvider.getInstanceLazy().resolveContext(null), config, players);
            }

            @Override
            protected void onSuccess(Adventure adventure) {
                // Uses RoomManager's current room rather than the captured one; if it is null, the
                // adventure is not started on this device.
                RoomInfo now = RoomManager.getInstance().getCurrentRoom();
                if (now != null) {
                    GameManager.getInstance().startAdventure(adventure, now, true);
                }
            }
        });
    }

    /** The owner opens a heart-draw round in the room; others apply to the owner for one. */
    void createHeartDraw() {
        final RoomInfo current = room;
        if (current == null) {
            return;
        }
        // Read before the task starts, so the branch follows the ownership at the time of the
        // request.
        final boolean owner = RoomManager.getInstance().isRoomOwner();
        exec(new ExecPresenter.Exec<Boolean>() {
            @Override
            protected Boolean doInBackground() {
                // The owner's round comes back through the room's heart-draw notice; a fetch here
                // could land after a quick join and drop the member the notice added.
                if (owner) {
                    WheelGameManager.getInstance().createGameRequest(current.getRoomId());
                } else {
                    WheelGameManager.getInstance().applyCreateGame(current.getRoomId());
                }
                // Returns the owner flag, so onSuccess posts WheelGameEvent for the owner and
                // shows the applied toast to anyone else.
                return owner;
            }

            @Override
            protected void onSuccess(Boolean opened) {
                if (opened) {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new vchat.common.event.WheelGameEvent());
                } else {
                    CommonToast.show(R.string.room_heart_draw_applied);
                }
            }
        });
    }

    /** The owner's answer to a user who asked for a heart draw. */
    void reviewHeartDraw(final RoomUser applicant, final boolean agree) {
        final RoomInfo current = room;
        // The pending applicant is cleared before the room check, so it is cleared even when no
        // room is held.
        WheelGameManager.getInstance().setApplyUser(null);
        if (current == null) {
            return;
        }
        exec(new ExecPresenter.Exec<Boolean>() {
            @Override
            protected Boolean doInBackground() {
                if (agree) {
                    WheelGameManager.getInstance().agreeGameStart(current.getRoomId(), applicant.getUserId());
                } else {
                    WheelGameManager.getInstance().refuseGameStart(current.getRoomId(), applicant.getUserId());
                }
                return agree;
            }
        });
    }

    @Override
    public void onSeatClicked(View v, int pos, long uid) {
        RoomInfo current = room;
        // A position outside the seat list is ignored.
        if (current == null || pos < 0 || pos >= current.getSeats().size()) {
            return;
        }
        SeatInfo seat = current.getSeats().get(pos);
        // A user with id 0 counts as an empty seat.
        if (seat.getUser() != null && seat.getUser().getUserId() != 0) {
            view.showSeatInfo(seat);
        } else if (seat.getStatus() == 0) {
            // A locked seat reacts only for the owner, and lockSeat then opens it.
            if (RoomManager.getInstance().isRoomOwner()) {
                lockSeat(seat.getSeatId());
            }
        } else if (!RoomManager.getInstance().isRoomOwner()
                || !current.hasSeatUser(UserManager.getInstance().getUserInfo().userId)) {
            // An empty open seat is taken by a non-owner, or by an owner not yet seated. An owner
            // who already sits on a seat locks this one instead.
            takeSeat(seat.getSeatId());
        } else {
            lockSeat(seat.getSeatId());
        }
    }

    /** Everyone in the room, as the server counts them. */
    @Override
    public void loadRoomUsers() {
        final RoomInfo current = room;
        if (current == null) {
            return;
        }
        exec(new ExecPresenter.Exec<List<RoomUser>>() {
            @Override
            protected List<RoomUser> doInBackground() {
                // The list comes from the server for the room's id, not from the seats.
                return RoomManager.getInstance().getRoomUsers(current.getRoomId());
            }

            @Override
            protected void onSuccess(List<RoomUser> users) {
                screen().showRoomUsers(users);
            }
        });
    }

    @Override
    public void requestUserInfo(long userId) {
        RoomInfo current = room;
        if (current == null) {
            return;
        }
        // Only seated users are found; for anyone else nothing is shown.
        for (SeatInfo seat : current.getSeats()) {
            if (seat.getUser() != null && seat.getUser().getUserId() == userId) {
                onUserInfoLoaded(seat.getUser());
                return;
            }
        }
    }

    @Override
    public void onUserInfoLoaded(UserBase userBase) {
        RoomInfo current = room;
        if (current == null || userBase == null) {
            return;
        }
        // No break: every seat holding this user is shown.
        for (SeatInfo seat : current.getSeats()) {
            if (seat.getUser() != null && seat.getUser().getUserId() == userBase.getUserId()) {
                view.showSeatInfo(seat);
            }
        }
    }

    @Override
    public void onUserLoaded(User user) {
        // The User is handled as its UserBase.
        onUserInfoLoaded(user);
    }

    @Override
    public void openGiftPanel() {
        // Id 0 never matches a receiver, since users with id 0 are skipped, so the first receiver
        // is picked.
        openGiftPanel(0);
    }

    /** The gift screen for the users on the seats, the given one picked (0: the first). */
    void openGiftPanel(long toUserId) {
        RoomInfo current = room;
        if (current == null) {
            return;
        }
        long self = UserManager.getInstance().getUserInfo().userId;
        List<GiftsUserBean> users = new ArrayList<>();
        int pos = 0;
        for (SeatInfo seat : current.getSeats()) {
            RoomUser user = seat.getUser();
            // Empty seats, users with id 0 and the current user are left out of the receivers.
            if (user == null || user.getUserId() == 0 || user.getUserId() == self) {
                continue;
            }
            if (user.getUserId() == toUserId) {
                // pos is an index into the receiver list, not a seat index: with seats [self, A,
                // B] and toUserId B, pos is 1. An id that matches no one leaves pos at 0.
                pos = users.size();
            }
            GiftsUserBean bean = new GiftsUserBean();
            bean.setUserId(user.getUserId());
            bean.setSeatId(seat.getSeatId());
            bean.setText(user.getNickname());
            bean.setImageUrl(user.getThumbnailAvatar());
            users.add(bean);
        }
        // With no one else seated, a toast is shown and the gift screen stays closed.
        if (users.isEmpty()) {
            CommonToast.show(R.string.room_no_gift_receiver);
            return;
        }
        RoomGiftsInfo info = new RoomGiftsInfo();
        info.setRoomId(current.getRoomId());
        info.setUsers(users);
        // The route path and the extras keys "room_gifts_info" and "default_pos" are what the gift
        // screen is opened with.
        ARouter.getInstance().build("/message/room/gift")
                .withParcelable("room_gifts_info", info)
                .withInt("default_pos", pos)
                .navigation(getContext());
    }

    @Override
    public void onUserDisconnected(long userId) {
        // A disconnect only redraws the room from the held RoomInfo.
        refreshRoomInfo();
    }

    @Override
    void showRoomIntro() {
        // An empty announcement shows no notice.
        if (room != null && !room.getAnnouncement().isEmpty()) {
            screen().showNotice(room.getAnnouncement());
        }
    }

    // ---- RoomInfo.RoomInfoListener ----

    @Override
    public void onStateChanged() {
        // Any state change of the held room redraws it as a whole.
        refreshRoomInfo();
    }

    @Override
    public void onSeatChanged(int index) {
        if (room != null && isViewAttached()) {
            // Redraws the room, passing the changed seat's index.
            screen().showRoom(room, index);
        }
    }

    @Override
    public void onRefresh() {
        if (isViewAttached()) {
            // Redraws the room only while a view is attached.
            refreshRoomInfo();
        }
    }
}
