/*
 * Refreshes the signed-in user's cached profile from the getSelfInfo endpoint, then rechecks push
 * topic subscriptions. IntentService runs onHandleIntent on a worker thread, so the blocking
 * request does not stall the UI.
 */
package vchat.common.service;

import android.app.IntentService;
import android.content.Intent;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.kevin.core.http.net.RestClient;
import com.kevin.core.http.net.RestClientBuilder;

import vchat.common.entity.response.UserInfo;
import vchat.common.fcm.FcmManager;
import vchat.common.manager.UserManager;
import vchat.common.util.ParamsUtils;

@Keep
public class UserInfoInitService extends IntentService {

    public UserInfoInitService() {
        super(UserInfoInitService.class.getName());
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intentService) {
        try {
            RestClientBuilder builder = RestClient.builder();
            ParamsUtils.passThrough(null);
            builder.setParams(null);
            builder.setUrl("/xchat/user/userApi/getSelfInfo");
            UserInfo data = builder
                    .syncClient(UserInfo.class)
                    .create();
            // A null response leaves the cached user untouched and skips the topic check.
            if (data != null) {
                // Seven fields are copied onto the existing cached object instead of replacing it,
                // so other cached fields, such as ryId, keep their values.
                UserInfo updateUserInfo = UserManager.getInstance().getUserInfo();
                updateUserInfo.ryToken = data.ryToken;
                updateUserInfo.nickname = data.nickname;
                updateUserInfo.sex = data.sex;
                updateUserInfo.avatar = data.avatar;
                updateUserInfo.preVideo = data.preVideo;
                updateUserInfo.background_img = data.background_img;
                updateUserInfo.profile = data.profile;
                // The cache is saved before the topic check, so the check sees the refreshed
                // profile.
                UserManager.getInstance().updateUser(updateUserInfo);
                FcmManager.getInstance().checkTopicsSubscribe();
            }
        } catch (Exception ignored) {
        }
    }

}
