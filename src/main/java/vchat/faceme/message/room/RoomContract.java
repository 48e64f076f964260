/*
 * Declares the two sides of the voice-room screen. The view shows room state: closed, adventure,
 * seat details, seat loading, follow state, VIP, banner, gift and mic block. The presenter is
 * bound to that view through ForegroundPresenter and takes the screen's requests about joining,
 * seats, users, chat, gifts and games. The package-private abstract methods can only be called and
 * implemented from this package.
 */
package vchat.faceme.message.room;

import android.view.View;

import vchat.common.entity.GiftInfo;
import vchat.common.entity.VoiceRoomBannerInfo;
import vchat.common.greendao.user.User;
import vchat.common.greendao.user.UserBase;
import vchat.common.manager.VipManager;
import vchat.common.mvp.ForegroundPresenter;
import vchat.common.mvp.ForegroundView;
import vchat.common.voice.Adventure;
import vchat.common.voice.RoomInfo;
import vchat.common.voice.SeatInfo;

public interface RoomContract {

    interface ContractView extends ForegroundView {
        void showRoomClosed();
        void showAdventure(Adventure adventure);

        void showSeatInfo(SeatInfo seatInfo);

        void showSeatsLoading();

        /**
         * Receives the follow state to show, true for followed.
         */
        void setFollowState(boolean followed);

        void showVipInfo(VipManager.VipInfo vipInfo);

        void showBanner(VoiceRoomBannerInfo voiceRoomBannerInfo);

        void showGiftInfo(GiftInfo giftInfo);

        /**
         * The presenter passes true here when RoomManager reports the user's microphone as off.
         */
        void setMicBlocked(boolean blocked);
    }

    abstract class Presenter extends ForegroundPresenter<ContractView> {
        public abstract void refreshRoomInfo();
        /**
         * The action string decides between treating the room as left and redrawing it.
         */
        abstract void handleRoomEvent(String action);

        public abstract void leaveRoom();
        public abstract void reconnectRoom();
        public abstract void inviteUserToSeat(long userId, int targetSeatId);
        public abstract void changeSeatUser(long userId, int targetSeatId);
        public abstract void followUser(long userId);
        public abstract void unfollowUser(long userId);
        public abstract void refreshRoomState();
        public abstract void kickUserFromSeat(long userId, int targetSeatId);
        public abstract void removeUser(long userId);
        public abstract void blockUser(long id);

        public abstract void muteUser(long id);
        public abstract void lockSeat(int currentSeatId);
        /**
         * The room passed here becomes the one that most other presenter calls act on.
         */
        public abstract void joinRoom(RoomInfo roomInfo);
        /**
         * Meant to run after joinRoom, since it works on the joined room.
         */
        abstract void initRoomViews();
        public abstract void takeSeat();
        /**
         * The status is the target state that every non-owner seat is switched to.
         */
        public abstract void switchSeatMode(int status);
        public abstract void sendRoomMessage(String content, long toUserId, boolean isAll);
        public abstract void onSeatClicked(View v, int pos, long uid);
        public abstract void loadRoomUsers();
        public abstract void requestUserInfo(long userId);
        public abstract void onUserInfoLoaded(UserBase userBase);
        public abstract void onUserLoaded(User user);
        public abstract void openGiftPanel();

        public abstract void onUserDisconnected(long userId);
        public abstract void onRoomLeft();

        public abstract void checkRoomEntry();

        abstract void showRoomIntro();
    }
}
