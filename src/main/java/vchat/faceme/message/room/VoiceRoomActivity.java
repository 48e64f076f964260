package vchat.faceme.message.room;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.kevin.core.imageloader.FaceImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import vchat.common.entity.GiftInfo;
import vchat.common.entity.RoomUser;
import vchat.common.entity.VoiceRoomBannerInfo;
import vchat.common.event.ApplyWheelGameEvent;
import vchat.common.event.RoomInfoChangeEvent;
import vchat.common.event.RoomMessageEvent;
import vchat.common.event.StartAdventureEvent;
import vchat.common.event.WheelGameActionEvent;
import vchat.common.event.WheelGameEvent;
import vchat.common.greendao.im.room.ImRoomGiftBean;
import vchat.common.greendao.user.UserBase;
import vchat.common.im.bean.RoomMessage;
import vchat.common.manager.UserManager;
import vchat.common.manager.VipManager;
import vchat.common.mvp.ForegroundActivity;
import vchat.common.voice.Adventure;
import vchat.common.voice.RoomInfo;
import vchat.common.voice.SeatInfo;
import vchat.common.voice.manager.RoomManager;
import vchat.common.voice.manager.WheelGameManager;
import vchat.common.widget.CommonToast;
import vchat.common.widget.dialog.TipsNormalDialog;
import vchat.faceme.message.R;
import vchat.faceme.message.room.adapter.CoinListAdapter;
import vchat.faceme.message.room.adapter.RoomAdapter;
import vchat.faceme.message.room.game.heart.HeartDrawPresenter;
import vchat.faceme.message.widget.room.GiftAnimationView;
import vchat.faceme.message.widget.room.GiftBoxDialog;
import vchat.faceme.message.widget.room.RoomControlPanel;
import vchat.faceme.message.widget.room.RoomGameCenterView;
import vchat.faceme.message.widget.room.RoomMessageView;
import vchat.faceme.message.widget.room.RoomNoticeWindow;
import vchat.faceme.message.widget.room.SeatPanelView;

/**
 * The voice room the user is in (RoomManager's current room): its name, online count, seats, coin
 * ranking, chat and games; the control panel at the bottom writes to the room, sends gifts, starts
 * games and turns the microphone on and off.
 */
@Route(path = "/message/room/voice")
public class VoiceRoomActivity extends ForegroundActivity<RoomContract.Presenter> implements RoomContract.ContractView {

    AppCompatImageView ivBack;
    TextView tvRoomname;
    AppCompatImageView ivNotice;
    AppCompatImageView ivQuit;
    RecyclerView recyclerView;
    TextView onlineNumbers;
    SeatPanelView seatPanel;
    RecyclerView messageView;
    RoomControlPanel bottomPanel;
    ScrollView mBg;
    FaceImageView roomBg;
    RoomGameCenterView roomGameCenter;
    RoomMessageView roomNotificationView;
    View roomToolbar;
    FrameLayout mGameContainer;
    GiftAnimationView mGiftAnimationView;

    private RoomAdapter roomAdapter;
    private CoinListAdapter coinAdapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_voice_room;
    }

    @Override
    protected RoomContract.Presenter createPresenter() {
        return new RoomPresenter();
    }

    @Override
    protected void onBeforeInit() {
        addExtendPresenter(new HeartDrawPresenter());
        super.onBeforeInit();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        RoomInfo room = RoomManager.getInstance().getCurrentRoom();
        if (room == null || !RoomManager.getInstance().isInRoom()) {
            finish();
            return;
        }
        roomAdapter = new RoomAdapter(new ArrayList<RoomMessage>());
        messageView.setLayoutManager(new LinearLayoutManager(this));
        messageView.setAdapter(roomAdapter);
        coinAdapter = new CoinListAdapter(new ArrayList<UserBase>());
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(coinAdapter);
        seatPanel.setSeatPanelListener(new SeatPanelView.ISeatPanel() {
            @Override
            public void onSeatClick(View view, int position) {
                onSeat(view, position);
            }

            @Override
            public void onSeatChildClick(View view, int position) {
                onSeat(view, position);
            }
        });
        bottomPanel.setListener(new RoomControlPanel.Listener() {
            @Override
            public void onSendText(String text) {
                presenter.sendRoomMessage(text, 0, true);
            }

            @Override
            public void onGift() {
                presenter.openGiftPanel();
            }

            @Override
            public void onGame() {
                showGameDialog();
            }

            @Override
            public void onMic() {
                ((RoomPresenter) presenter).toggleMic();
            }
        });
        roomGameCenter.setListener(this::showGameDialog);
        EventBus.getDefault().register(this);
        presenter.joinRoom(room);
        presenter.initRoomViews();
    }

    private void onSeat(View view, int position) {
        RoomInfo room = RoomManager.getInstance().getCurrentRoom();
        if (room == null || position < 0 || position >= room.getSeats().size()) {
            return;
        }
        RoomUser user = room.getSeats().get(position).getUser();
        presenter.onSeatClicked(view, position, user == null ? 0 : user.getUserId());
    }

    private void showGameDialog() {
        RoomBottomGameDialog dialog = new RoomBottomGameDialog();
        dialog.setItemListener(new RoomBottomGameDialog.ItemListener() {
            @Override
            public void onTruthDare() {
                ((RoomPresenter) presenter).startAdventure();
            }

            @Override
            public void onDice() {
                ((RoomPresenter) presenter).rollDice();
            }

            @Override
            public void onFinger() {
                ((RoomPresenter) presenter).playFingerGuess();
            }

            @Override
            public void onHeartDraw() {
                ((RoomPresenter) presenter).createHeartDraw();
            }
        });
        dialog.showDialog(getSupportFragmentManager());
    }

    /** The room's name, online count, seats and ranking as RoomManager has them now. */
    void showRoom(RoomInfo room) {
        showRoom(room, -1);
    }

    /** As showRoom, redrawing only the seat at the index (-1: every seat). */
    void showRoom(RoomInfo room, int seat) {
        tvRoomname.setText(room.getName());
        onlineNumbers.setText(String.valueOf(room.getOnlineNum()));
        if (!TextUtils.isEmpty(room.getBackground_img())) {
            roomBg.loadImage(room.getBackground_img());
        }
        ivNotice.setVisibility(TextUtils.isEmpty(room.getAnnouncement()) ? View.GONE : View.VISIBLE);
        if (seat == -1) {
            seatPanel.setSeatInfo(room.getSeats());
        } else {
            seatPanel.refreshSeat(seat);
        }
        bottomPanel.setMicVisible(room.hasSeatUser(UserManager.getInstance().getUserInfo().userId));
        setMicBlocked(!RoomManager.getInstance().isMicOn());
        showCoinUsers(room);
    }

    void showCoinUsers(RoomInfo room) {
        List<UserBase> users = new ArrayList<>();
        for (UserBase user : room.getCoinUsers()) {
            if (user != null) {
                users.add(user);
            }
        }
        coinAdapter.setNewData(users);
    }

    void showMessages(List<RoomMessage> messages) {
        roomAdapter.setNewData(messages);
        scrollToLast();
    }

    void clearInput() {
        bottomPanel.clearInput();
    }

    private void scrollToLast() {
        if (roomAdapter.getItemCount() > 0) {
            messageView.scrollToPosition(roomAdapter.getItemCount() - 1);
        }
    }

    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_quit) {
            presenter.leaveRoom();
        } else if (id == R.id.iv_notice) {
            presenter.showRoomIntro();
        } else if (id == R.id.online_numbers_click) {
            presenter.loadRoomUsers();
        }
    }

    void showNotice(String text) {
        new RoomNoticeWindow(this, text).showAsDropDown(ivNotice);
    }

    void showRoomUsers(List<RoomUser> users) {
        RoomUserListDialog dialog = new RoomUserListDialog(this, users);
        dialog.setHostUserId(RoomManager.getInstance().getCurrentRoom() == null ? 0
                : RoomManager.getInstance().getCurrentRoom().getCreator().getUserId());
        dialog.setShowHostHint(true);
        dialog.setRoomUserListener(new RoomUserListDialog.IRoomUserDialog() {
            @Override
            public void onApproveUser(RoomUser user, int position) {
            }

            @Override
            public void onAvatarClick(RoomUser user, int position) {
                showSeatInfo(new SeatInfo(-1, 0, 1, 0, user));
            }

            @Override
            public void onUserItemClick(RoomUser user, int position) {
                showSeatInfo(new SeatInfo(-1, 0, 1, 0, user));
            }

            @Override
            public void onLoadMore() {
                dialog.finishLoadMore();
            }
        });
        dialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomMessage(RoomMessageEvent event) {
        RoomMessage message = event.getMessage();
        if (message == null || roomAdapter == null) {
            return;
        }
        if (!roomAdapter.getData().contains(message) && RoomManager.getInstance().getMessages().contains(message)) {
            roomAdapter.addData(message);
            scrollToLast();
        }
        if (message.getType() == RoomMessage.ROOMMESSAGE_TYPE_GIFT && message.getMessageContent() instanceof ImRoomGiftBean) {
            ImRoomGiftBean gift = (ImRoomGiftBean) message.getMessageContent();
            if (gift.getFrom_user() != null && gift.getTo_user() != null && gift.getGift_info() != null) {
                mGiftAnimationView.showGift(gift.getFrom_user(), gift.getTo_user(), gift.getGift_info(), Math.max(1, gift.getNum()));
            }
        }
        RoomInfo room = RoomManager.getInstance().getCurrentRoom();
        if (room != null) {
            onlineNumbers.setText(String.valueOf(room.getOnlineNum()));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomChanged(RoomInfoChangeEvent event) {
        if (!RoomManager.getInstance().isInRoom()) {
            showRoomClosed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdventureStarted(StartAdventureEvent event) {
        showAdventure(event.getAdventure());
    }

    /** The room's heart draw opened, started or was fetched: its dialogs follow it. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHeartDrawChanged(WheelGameEvent event) {
        getExtendPresenter(HeartDrawPresenter.class).onGameUpdate();
    }

    /** Someone joined the heart draw (0), or it was called off (1). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHeartDrawAction(WheelGameActionEvent event) {
        if (event.getAction() == 0) {
            getExtendPresenter(HeartDrawPresenter.class).refreshGameDialog();
        } else if (event.getAction() == 1) {
            getExtendPresenter(HeartDrawPresenter.class).reset();
        }
    }

    /** A user asks for a heart draw: the owner agrees or refuses. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHeartDrawApplied(ApplyWheelGameEvent event) {
        RoomUser applicant = WheelGameManager.getInstance().getApplyUser();
        if (applicant == null || !RoomManager.getInstance().isRoomOwner()) {
            WheelGameManager.getInstance().setApplyUser(null);
            return;
        }
        new TipsNormalDialog(this, getString(R.string.room_heart_draw_apply, applicant.getShowRemarkName()))
                .setListener(new TipsNormalDialog.Listener() {
                    @Override
                    public void onConfirm() {
                        ((RoomPresenter) presenter).reviewHeartDraw(applicant, true);
                    }

                    @Override
                    public void cancel() {
                        ((RoomPresenter) presenter).reviewHeartDraw(applicant, false);
                    }
                })
                .show();
    }

    @Override
    public void showRoomClosed() {
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public void showAdventure(Adventure adventure) {
        roomGameCenter.setAdventure(adventure);
    }

    @Override
    public void showSeatInfo(SeatInfo seatInfo) {
        if (seatInfo == null || seatInfo.getUser() == null) {
            return;
        }
        RoomUserDetailDialog dialog = new RoomUserDetailDialog(this, seatInfo);
        dialog.setUserDetailListener(new RoomUserDetailDialog.IUserDetail() {
            @Override
            public void onInviteUser(RoomUser user) {
                presenter.inviteUserToSeat(user.getUserId(), -1);
                dialog.dismiss();
            }

            @Override
            public void onSelfSeatClick(SeatInfo seat) {
                ((RoomPresenter) presenter).toggleMic();
                dialog.dismiss();
            }

            @Override
            public void onOtherSeatClick(SeatInfo seat) {
                presenter.muteUser(seat.getUser().getUserId());
                dialog.dismiss();
            }

            @Override
            public void onSendGift(SeatInfo seat) {
                ((RoomPresenter) presenter).openGiftPanel(seat.getUser().getUserId());
                dialog.dismiss();
            }

            @Override
            public void onToggleSeatLeave() {
                presenter.kickUserFromSeat(UserManager.getInstance().getUserInfo().userId, seatInfo.getSeatId());
                dialog.dismiss();
            }

            @Override
            public void onLeaveSeat() {
                presenter.kickUserFromSeat(seatInfo.getUser().getUserId(), seatInfo.getSeatId());
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void showSeatsLoading() {
        seatPanel.refreshAll();
    }

    @Override
    public void setFollowState(boolean followed) {
        if (followed) {
            CommonToast.show(R.string.room_followed);
        }
    }

    @Override
    public void showVipInfo(VipManager.VipInfo vipInfo) {
    }

    @Override
    public void showBanner(VoiceRoomBannerInfo voiceRoomBannerInfo) {
    }

    @Override
    public void showGiftInfo(GiftInfo giftInfo) {
        new GiftBoxDialog(this, giftInfo).show();
    }

    @Override
    public void setMicBlocked(boolean blocked) {
        bottomPanel.setMicEnabled(!blocked);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
