/*
 * Shows one room user's profile in a full-width dialog pinned to the bottom of the screen, and
 * decides which seat actions the current user may take on that user. The constructor stores the
 * SeatInfo and builds everything in initViews, so seatInfo and its user must be non-null by then.
 * What is shown depends on three facts: whether the shown user is the logged-in user, whether the
 * seat id is -1 (not on a seat), and whether RoomManager reports the current user as room owner.
 * Taps go to the IUserDetail listener, which is read at click time, so it may be set after
 * construction; with no listener, taps do nothing.
 */
package vchat.faceme.message.room;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.kevin.core.app.KlCore;
import com.kevin.core.imageloader.FaceImageView;

import vchat.common.entity.RoomUser;
import vchat.common.manager.UserManager;
import vchat.common.voice.SeatInfo;
import vchat.common.voice.manager.RoomManager;
import vchat.faceme.message.R;

public class RoomUserDetailDialog extends AppCompatDialog {

    AppCompatImageView closeButton;
    AppCompatTextView userIdText;
    FaceImageView avatarView;
    AppCompatTextView nameText;
    AppCompatImageView vipIcon;
    AppCompatImageView sexIcon;
    AppCompatTextView ageText;
    LinearLayout attrLayout;
    AppCompatTextView signText;
    AppCompatButton sendGiftButton;
    LinearLayout controlLayout;
    LinearLayout micLayout;
    LinearLayout leaveLayout;
    LinearLayout inviteLayout;
    /**
     * Seat held by the shown user; a seat id of -1 means the user is in the room but not on a
     * seat, which hides the gift button and limits the controls to the owner's invite action.
     */
    SeatInfo seatInfo;
    AppCompatImageView micTurnLogo;
    AppCompatTextView micTurnText;

    /**
     * Receives every action from this dialog; each call site checks it for null first.
     */
    IUserDetail listener;

    protected RoomUserDetailDialog(Context context, SeatInfo seatInfo) {
        super(context, R.style.CommonBottomDialogTheme);
        this.seatInfo = seatInfo;
        initViews(context);
    }

    private void initViews(Context context) {
        setContentView(R.layout.dialog_roomuserdetail);

        closeButton = findViewById(R.id.close_btn);

        AppCompatImageView closeBtn = findViewById(R.id.close_btn);
        userIdText = findViewById(R.id.user_id);
        avatarView = findViewById(R.id.user_avatar);
        nameText = findViewById(R.id.user_name);
        vipIcon = findViewById(R.id.user_vip);
        sexIcon = findViewById(R.id.user_sex_icon);
        ageText = findViewById(R.id.user_age);
        attrLayout = findViewById(R.id.user_attr_layout);
        signText = findViewById(R.id.user_sign);
        sendGiftButton = findViewById(R.id.send_gift);
        controlLayout = findViewById(R.id.control_layout);
        micLayout = findViewById(R.id.mic_layout);
        leaveLayout = findViewById(R.id.leave_layout);
        inviteLayout = findViewById(R.id.invite_layout);
        micTurnLogo = findViewById(R.id.mic_turn_logo);
        micTurnText = findViewById(R.id.mic_turn_text);

        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // The window type is only changed on Android O and later; bottom gravity with MATCH_PARENT
        // width and WRAP_CONTENT height turns the dialog into a full-width sheet as tall as its
        // content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            wlp.type = WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
        }
        wlp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);

        final RoomUser user = seatInfo.getUser();

        userIdText.setText("ID:" + user.getNick_id() + "");

        avatarView.resetOptions();
        avatarView.setPlaceholder(R.drawable.default_avatar);
        avatarView.loadImage(user.getThumbnailAvatar());
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the contact detail screen through ARouter, passing the shown user's id as
                // the long extra user_id.
                Postcard postcard  = ARouter.getInstance().build("/contacts/detail");
                postcard.withLong("user_id", user.getUserId());
                postcard.navigation();
            }
        });
        nameText.setText(user.getNickname());
        // A vip value of 0 means no VIP, which gives the plain name colour and no badge; any other
        // value gets the highlighted colour and the badge.
        if (user.getVip() == 0) {
            nameText.setTextColor(0xFF131415);
            vipIcon.setVisibility(View.GONE);
        } else {
            nameText.setTextColor(0xFFFD4109);
            vipIcon.setVisibility(View.VISIBLE);
        }

        // TextUtils.isEmpty treats null and "" alike, so a missing signature hides the line
        // instead of showing blank text.
        if (!TextUtils.isEmpty(user.getSign())) {
            signText.setVisibility(View.VISIBLE);
            signText.setText(user.getSign());
        } else {
            signText.setVisibility(View.GONE);
        }

        // Only sex 1 gets the male background and icon; every other value, unset ones included,
        // falls to the female styling.
        if (user.getSex() == 1) {
            attrLayout.setBackgroundResource(R.drawable.recommend_user_attr_male_bg);
            sexIcon.setImageResource(R.mipmap.ic_male);
        } else {
            attrLayout.setBackgroundResource(R.drawable.recommend_user_attr_female_bg);
            sexIcon.setImageResource(R.mipmap.ic_female);
        }
        // getAge() can return null, so the null test comes first to avoid unboxing it; null and 0
        // both print "0".
        if (user.getAge() == null || user.getAge() == 0) {
            ageText.setText("0");
        } else {
            ageText.setText(String.valueOf(user.getAge()));
        }

        // 显示送礼物功能
        if (user.getUserId() == UserManager.getInstance().getUserInfo().userId) {
            // Users cannot send gifts to themselves, so the click listener is cleared as well as
            // the button being hidden.
            sendGiftButton.setVisibility(View.GONE);
            sendGiftButton.setOnClickListener(null);
        } else {
            // For another user, gifts need a seat: an off-seat user (seat id -1) gets no button
            // and no listener.
            if (seatInfo.getSeatId() == -1) {
                sendGiftButton.setVisibility(View.GONE);
            } else {
                sendGiftButton.setVisibility(View.VISIBLE);
                sendGiftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onSendGift(seatInfo);
                        }
                    }
                });
            }
        }

        // 根据该用户的麦位状态控制显示
        if (seatInfo.getSeatId() == -1) {
            // 该用户不在麦上
            if (RoomManager.getInstance().isRoomOwner() &&
                    user.getUserId() != UserManager.getInstance().getUserInfo().userId) {
                // 是群主 并且点的是自己以外的 其他非在麦用户
                controlLayout.setVisibility(View.VISIBLE);
                // The owner viewing another off-seat user gets only the invite action; the leave
                // and mic actions are hidden.
                inviteLayout.setVisibility(View.VISIBLE);
                leaveLayout.setVisibility(View.GONE);
                micLayout.setVisibility(View.GONE);
            } else {
                // INVISIBLE, unlike GONE, keeps the control row's space, so the dialog keeps the
                // same height for users without controls.
                controlLayout.setVisibility(View.INVISIBLE);
            }
        } else {
            // 该用户在麦上
            if (RoomManager.getInstance().isRoomOwner()) {
                // 是群主
                controlLayout.setVisibility(View.VISIBLE);
                if (user.getUserId() == UserManager.getInstance().getUserInfo().userId) {
                    // 群主点击自己  不能让用户下麦和离开
                    leaveLayout.setVisibility(View.GONE);
                }
                // The mic label is set only in this branch and in the self branch below; in other
                // cases it keeps its layout default.
                updateMicTurnState();
            } else {
                // 不是群主
                if (user.getUserId() == UserManager.getInstance().getUserInfo().userId) {
                    // 是自己本人
                    controlLayout.setVisibility(View.VISIBLE);
                    updateMicTurnState();
                } else {
                    controlLayout.setVisibility(View.INVISIBLE);
                }
            }
        }

        // The invite, mic and leave handlers are attached in every case; hidden layouts cannot be
        // tapped, and the mic and leave handlers repeat the owner and self checks themselves.
        inviteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onInviteUser(user);
                }
            }
        });

        micLayout.setOnClickListener(view -> {
            onMicClick(user, view);
        });

        leaveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Owner on self and non-owner on self both map to onToggleSeatLeave; owner on
                // another user maps to onLeaveSeat; a non-owner tapping another user sends
                // nothing.
                if (RoomManager.getInstance().isRoomOwner()) {
                    // 是群主

                    if (user.getUserId() == UserManager.getInstance().getUserInfo().userId) {
                        // 群主让自己下麦
                        if (listener != null) {
                            listener.onToggleSeatLeave();
                        }
                    } else {
                        // 群主点击他人
                        if (listener != null) {
                            listener.onLeaveSeat();
                        }
                    }
                } else {
                    if (user.getUserId() == UserManager.getInstance().getUserInfo().userId) {
                        // 让自己下麦
                        if (listener != null) {
                            listener.onToggleSeatLeave();
                        }
                    }
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoomUserDetailDialog.this.dismiss();
            }
        });
    }

    /**
     * Tapping the mic on one's own seat always goes to onSelfSeatClick, owner or not; only the
     * owner tapping another user's seat reaches onOtherSeatClick, and a non-owner tapping someone
     * else sends nothing.
     */
    private void onMicClick(RoomUser user, View view) {
        if (RoomManager.getInstance().isRoomOwner()) {
            // 群主
            if (user.getUserId() == UserManager.getInstance().getUserInfo().userId) {
                // 群主点击自己  切换麦克风
                if (listener != null) {
                    listener.onSelfSeatClick(seatInfo);
                }
            } else {
                // 群主点击他人
                if (listener != null) {
                    listener.onOtherSeatClick(seatInfo);
                }
            }
        } else {
            // 不是群主
            if (user.getUserId() == UserManager.getInstance().getUserInfo().userId) {
                // 切换自己麦克风
                if (listener != null) {
                    listener.onSelfSeatClick(seatInfo);
                }
            }
        }
    }

    /**
     * Labels the mic control with the action it would take, so a mic that is on shows the turn-off
     * icon and text, and a mic that is off shows turn-on. It runs only from initViews, so the
     * label reflects the mic state at the time the dialog was built.
     */
    private void updateMicTurnState() {
        if (RoomManager.getInstance().isSeatMicOn(seatInfo.getSeatId())) {
            micTurnLogo.setImageResource(R.mipmap.room_userdetail_turnoff);
            micTurnText.setText(KlCore.getAppContext().getString(R.string.turn_off));
        } else {
            micTurnLogo.setImageResource(R.mipmap.room_userdetail_turnon);
            micTurnText.setText(KlCore.getAppContext().getString(R.string.turn_on));
        }
    }

    /**
     * The listener field is read when a tap happens, so calling this after construction, before
     * any tap, is enough.
     */
    public void setUserDetailListener(IUserDetail listener) {
        this.listener = listener;
    }


    /**
     * Callbacks for the actions this dialog offers; the dialog only reports taps and changes no
     * seat state itself.
     */
    public interface IUserDetail {

        // 邀请上麦
        void onInviteUser(RoomUser user);

        /**
         * The current user tapped the mic control on their own seat; receives that seat.
         */
        void onSelfSeatClick(SeatInfo seatInfo);

        /**
         * The room owner tapped the mic control on another user's seat.
         */
        void onOtherSeatClick(SeatInfo seatInfo);

        /**
         * The gift button was tapped; reachable only for another user who is on a seat.
         */
        void onSendGift(SeatInfo seatInfo);

        /**
         * The current user chose to leave their own seat, whether owner or not.
         */
        void onToggleSeatLeave();

        /**
         * The room owner chose to remove another user from their seat.
         */
        void onLeaveSeat();
    }
}
