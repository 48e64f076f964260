/*
 * Logs the user out, first leaving any voice room. logoutSafely runs leaveRoom through
 * RxTools2Kt.execute and calls logout on both success and error, so a failed leave still ends in
 * logout. logout does nothing unless UserManager reports a logged-in user.
 */
package vchat.common.util;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.SPUtils;
import com.kevin.core.app.AppManager;

import org.jetbrains.annotations.NotNull;

import vchat.common.entity.response.UserInfo;
import vchat.common.im.RongyunUtily;
import vchat.common.manager.UserManager;
import vchat.common.manager.VipManager;
import vchat.common.mvp.IExec;
import vchat.common.mvp.LocaleException;
import vchat.common.mvp.RxTools2Kt;
import vchat.common.presenter.VideoMatchTimesPresenter;
import vchat.common.video.VideoMatchManager;
import vchat.common.voice.manager.RoomManager;

public class FMUtil {


    /**
     * 1. 关闭房间
     * 2. 登出融云
     * 3. 清后台用户登录信息
     * 4. 关闭所有页面
     * 5. 开始登录
     */
    public static void logoutSafely() {
      // A non-null current room and isInRoom are both required to leave first; otherwise logout
      // runs right away on the caller's thread.
      if (RoomManager.getInstance().getCurrentRoom() !=null &&RoomManager.getInstance().isInRoom()) {

                RxTools2Kt.execute(new IExec<Object>() {

                @Override
                public Object load() throws Exception {
                    RoomManager.getInstance().leaveRoom();
                    return true;
                }

                @Override
                public void onSuccess(Object object) {
                    logout();
                }

                @Override
                public void onError(@NotNull LocaleException e) {
                    logout();
                }
            });

        } else {
            logout();
        }

    }


    public static void logout() {
        // Steps run in this order: IM logout, replace the user with an empty UserInfo,
        // UserManager.logout, finish all activities, and open the login route. After that it
        // clears the stored personal-fill key, the video-match state, the match count and the VIP
        // cache.
        if (UserManager.getInstance().isLoggedIn()) {
            //登出融云
            RongyunUtily.getInstance().logout();
            UserManager.getInstance().updateUser(new UserInfo());
            UserManager.getInstance().logout();
            AppManager.getInstance().finishAllActivities();
            // Runs after all activities are finished, so the login screen is opened on its own.
            ARouter.getInstance().build("/account/login").navigation();
            SPUtils.getInstance().remove("personal_fill_activity_user");
            VideoMatchManager.getInstance().resetMatch();
            VideoMatchTimesPresenter.Companion.setMatchTimes(0L);
            VipManager.Companion.getInstanceLazy().invalidate();
        }


    }
}
