package vchat.contacts.addfriend;

import java.util.List;

import vchat.common.entity.response.NotificationResponse;
import vchat.common.greendao.invitefriend.InviteFriendBean;
import vchat.common.mvp.ForegroundView;

/**
 * The friend requests the logged-in user received, and the switch that accepts them by itself.
 */
interface InviteFriendsContract {

    interface View extends ForegroundView {
        void showNotificationInfo(NotificationResponse response);

        void showInvites(List<InviteFriendBean> invites);

        void refreshInvites();

        void onInvitesCleared();

        void onSetAutoFriendSucceed();

        void onSetAutoFriendFailed();
    }
}
