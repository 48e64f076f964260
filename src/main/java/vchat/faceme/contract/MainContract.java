package vchat.faceme.contract;

import vchat.common.entity.response.AppUpdateInfo;
import vchat.common.mvp.ForegroundView;

public interface MainContract {

    /**
     * Callbacks the main screen receives for unread counts, update prompts, login and badges.
     */
    interface View extends ForegroundView {

        void showUnreadCount(int unreadCount);

        void showAppUpdate(AppUpdateInfo updateInfo);

        void onLoginSuccess();

        void showBadge(Integer nums);
    }
}
