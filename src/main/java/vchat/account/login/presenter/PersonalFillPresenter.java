/*
 * Runs the profile wizard's server work on Exec tasks. The avatar is decoded to a bitmap before
 * UploadManager sends it; other pictures are uploaded as files and come back as a path and url
 * pair; saveInformation posts the collected fields, copies them onto the current UserInfo, then
 * hands that user to UserManager and posts CloseLoginEvent. Both uploads show progress on the view
 * before their task starts.
 */
package vchat.account.login.presenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.innotech.deercommon.bean.base.BaseResponse;
import com.kevin.core.http.net.RestClient;
import com.kevin.core.http.net.RestClientBuilder;

import java.io.File;
import java.io.FileNotFoundException;

import kotlin.Pair;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

import vchat.account.login.bean.Information;
import vchat.account.login.contract.PersonalFillContract;
import vchat.common.entity.response.UploadImageResponse;
import vchat.common.entity.response.UserInfo;
import vchat.common.event.CloseLoginEvent;
import vchat.common.manager.UploadManager;
import vchat.common.manager.UserManager;
import vchat.common.mvp.ForegroundPresenter;
import vchat.common.mvp.LocaleException;

/**
 * Uploads the pictures the profile screens pick and saves the profile the wizard collected.
 */
public class PersonalFillPresenter extends ForegroundPresenter<PersonalFillContract.View> {

    /** The wizard's avatar: the server keeps it and answers its path and url; a failure ends the save. */
    public void uploadAvatar(File file) {
        view.showUploadProgress();
        exec(new Exec<UploadImageResponse>(false) {
            @Override
            protected UploadImageResponse doInBackground() throws Exception {
                // decodeFile gives null for a missing or undecodable file; turning that into
                // FileNotFoundException makes the task fail instead of uploading nothing.
                Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                if (bitmap == null) {
                    throw new FileNotFoundException(file.getPath());
                }
                return UploadManager.INSTANCE.uploadAvatar(bitmap, file.getName());
            }

            @Override
            protected void onSuccess(UploadImageResponse response) {
                view.onUploadSuccess(response);
            }

            @Override
            protected void onError(@NotNull LocaleException e) {
                // onSaveFinished is the error callback here too; there is no separate
                // upload-failure call.
                view.onSaveFinished();
            }
        });
    }

    /** A picture put in the object store: the view gets its path and url. */
    public void uploadImage(File file) {
        view.showUploadProgress();
        // Unlike uploadAvatar, this Exec gets no false argument and overrides no onError, so
        // failures take Exec's own handling.
        exec(new Exec<Pair<String, String>>() {
            @Override
            protected Pair<String, String> doInBackground() throws Exception {
                return UploadManager.INSTANCE.uploadFileAndGetPair(file);
            }

            @Override
            protected void onSuccess(Pair<String, String> pathAndUrl) {
                view.showSelectedValue(pathAndUrl);
            }
        });
    }

    /**
     * Saves what the wizard collected on the server, then keeps it with the user; the wizard's
     * screens close. A refused save is told and leaves the wizard open.
     */
    public void saveInformation(Information information) {
        exec(new Exec<UserInfo>() {
            @Override
            protected UserInfo doInBackground() throws Exception {
                RestClientBuilder builder = RestClient.builder();
                builder.setUrl("/xchat/user/userApi/UpdateUserInfo");
                builder.putBodyParam("nickname", information.name);
                // The server gets the stored path; the local user below gets avatarUrl instead.
                builder.putBodyParam("avatar", information.avatarPath);
                builder.putBodyParam("sex", information.sex);
                builder.putBodyParam("birthday", information.birthday);
                builder.putBodyParam("profile", information.signature);
                builder.putBodyParam("nation", information.nation);
                // The response body is discarded; if this call throws, the local user fields below
                // stay untouched.
                builder.syncClient(BaseResponse.class).create();
                // Fields are written onto the object UserManager returns, inside the task rather
                // than in onSuccess.
                UserInfo user = UserManager.getInstance().getUserInfo();
                user.nickname = information.name;
                user.avatar = information.avatarUrl;
                user.sex = information.sex;
                user.birthday = information.birthday;
                user.profile = information.signature;
                user.nation = information.nation;
                return user;
            }

            @Override
            protected void onSuccess(UserInfo user) {
                UserManager.getInstance().updateUser(user);
                view.onSaveFinished();
                // Posted after updateUser, so listeners that close the wizard find the user
                // already updated.
                EventBus.getDefault().post(new CloseLoginEvent());
            }
        });
    }
}
