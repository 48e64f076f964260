package vchat.faceme.message.view.iv;

import java.util.ArrayList;
import java.util.List;

import vchat.common.entity.ChargeInfo;
import vchat.common.entity.GiftBean;
import vchat.common.entity.LiveRoomInfo;
import vchat.common.greendao.im.ImCallMessageBean;
import vchat.common.greendao.invitefriend.InviteFriendBean;
import vchat.common.greendao.user.User;
import vchat.common.greendao.user.UserBase;
import vchat.common.im.bean.DisplayMessage;
import vchat.common.mvp.ForegroundView;

/**
 * The private chat screen, as its presenter drives it.
 */
public interface IPrivateConView extends ForegroundView {

    void showUserProfile(User user);

    UserBase getChatUser();

    void showInviteFriend(InviteFriendBean friendBean);

    void updateAddFriendButton(int showAddFriend);

    void onChargeInfoUpdated(ChargeInfo chargeInfo);

    /** A gift costs more diamonds than the user has; count is what is missing. */
    void onDiamondInsufficient(long count);

    /** A message the user can't pay for: the sheet offering VIP, recharge and new tasks. */
    void showChargeDialog(ChargeInfo chargeInfo);

    void showVipOffer();

    void appendMessages(List<DisplayMessage> messages);

    void showMessage(DisplayMessage message);

    void updateMessageAt(DisplayMessage message, int index);

    void removeMessageAt(int index);

    /** A message of this user's went out. */
    void addMessage(DisplayMessage message);

    void setUnreadCount(int count);

    void onRefreshComplete();

    void scrollToBottom();

    void showGiftList(ArrayList<GiftBean> gifts);

    void showGiftView();

    void hideGiftView();

    void onNoReply();

    void onGiftSent(GiftBean giftBean, long price, String toUserId);

    void showTipText(String text);

    /** The user can't pay for a message here: the title bar offers the task center. */
    void showTaskCenterEntry();

    void showLiveRoom(LiveRoomInfo roomInfo);

    void onLiveBusy();

    void onLiveEnded();

    void requestCall(UserBase userBase, ImCallMessageBean.CallType type);

    void showAddFriendDialog(ImCallMessageBean.CallType callType);

    void requestFriend();

    /** The chat's user could not be had. */
    void onChatUserLoadFailed();

    void onLoadFinished();
}
