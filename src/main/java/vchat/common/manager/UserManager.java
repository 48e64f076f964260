/*
 * Keeps the signed-in user in memory and as JSON in the "user" preferences file, loading it when
 * the singleton is first created. updateUser and saveUser write the JSON back and post a
 * UserInfoChangeEvent on the default EventBus. logout blanks only the tokens and clears the push
 * topics. fetchSelfInfo pulls the profile from the server synchronously and passes it through
 * updateUser. refreshUserInfoAsync runs that fetch on an IO thread, then rechecks push topic
 * subscriptions.
 */
package vchat.common.manager;

import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;
import com.kevin.core.http.net.RestClient;
import com.kevin.core.http.net.RestClientBuilder;
import com.kevin.core.utils.GsonUtil;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

import vchat.common.analytics.Analytics;
import vchat.common.analytics.IAnalytics;
import vchat.common.entity.response.UserInfo;
import vchat.common.event.UserInfoChangeEvent;
import vchat.common.fcm.FcmManager;
import vchat.common.im.RongyunUtily;
import vchat.common.mvp.IExec;
import vchat.common.mvp.LocaleException;
import vchat.common.mvp.RxTools2Kt;

/**
 * 用户信息管理
 */
public class UserManager {
    private UserManager() {
        loadUser();
    }

    /**
     * Double-checked lazy singleton; the constructor loads the stored user.
     */
    private static UserManager instance;

    public static UserManager getInstance() {
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }

    /**
     * Static, and not null once loadUser has run.
     */
    private static UserInfo currentUser;

    private SPUtils getPrefs() {
        return SPUtils.getInstance("user");
    }

    //初始化用户和推送
    private void loadUser() {
        // When nothing parses to a user an empty UserInfo is used, so getUserInfo does not return
        // null after construction.
        currentUser = GsonUtil.fromJson(getPrefs().getString("sp_login_user"), UserInfo.class);
        if (currentUser == null) {
            currentUser = new UserInfo();
        }
        FcmManager.getInstance().setPushTopics(currentUser.getPushToics());
        // firstLogin is reset in memory on every load, but not in the stored JSON.
        currentUser.firstLogin = 0;
    }

    /**
     * Login is judged only by a non-empty token.
     */
    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(currentUser.token);
    }

    public UserInfo getUserInfo() {
        return currentUser;
    }

    /**
     * 初始化Im服务
     */
    public void initIm(UserInfo info) {
        // Nothing connects without an IM token. The analytics user id is set only when analytics
        // reports it is not enabled.
        if (!TextUtils.isEmpty(info.ryToken)) {
            RongyunUtily.getInstance().connect(info.ryToken);
            IAnalytics analytics = Analytics.getInstance();
            if (!analytics.isEnabled()) {
                analytics.setUserId(info.userId);
            }
        }
    }

    public void logout() {
        //退出登录时，不需要移除基本信息，只需要将Token，ryToken置空就好
        currentUser.token = ("");
        currentUser.ryToken = ("");
        String user = GsonUtil.toJson(currentUser);
        // Push topics are cleared before the stripped user is saved.
        FcmManager.getInstance().setPushTopics(null);
        getPrefs().put("sp_login_user", user);
        Analytics.getInstance().onLogout();
    }

    public void saveUser() {
        getPrefs().put("sp_login_user", GsonUtil.toJson(currentUser));
        EventBus.getDefault().post(new UserInfoChangeEvent());
    }

    public void updateUser(UserInfo info) {
        // A user without a token inherits the current token, so replacing the profile keeps the
        // session.
        if (TextUtils.isEmpty(info.token)) {
            info.token = currentUser.token;
        }
        currentUser = info;
        String user = GsonUtil.toJson(currentUser);
        getPrefs().put("sp_login_user", user);
        EventBus.getDefault().post(new UserInfoChangeEvent());
    }

    public void refreshUserInfoAsync() {
        // load runs on an IO thread; errors are ignored.
        RxTools2Kt.executeOnIo(new IExec<Boolean>() {
            @Override
            public Boolean load() {
                fetchSelfInfo();
                return true;
            }

            @Override
            public void onSuccess(Boolean r) {
                FcmManager.getInstance().checkTopicsSubscribe();
            }

            @Override
            public void onError(@NotNull LocaleException e) {
            }
        });
    }

    /**
     * Blocking request, so it must run off the main thread, as refreshUserInfoAsync does. A null
     * result leaves the current user unchanged.
     */
    public void fetchSelfInfo() {
        RestClientBuilder builder = RestClient.builder();
        builder.setUrl("/xchat/user/userApi/getSelfInfo");
        UserInfo user = builder
                .syncClient(UserInfo.class)
                .create();
        if (user != null) {
            UserManager.getInstance().updateUser(user);
        }
    }
}
