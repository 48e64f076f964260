/*
 * Keeps one shared manager for the device's Firebase push token and the topics it is subscribed
 * to. fetchToken asks Firebase for the token asynchronously. When the token arrives, it is stored,
 * sent to the server by uploadToken, and the subscriptions are reconciled with the logged-in
 * user's topics. updateToken takes a token delivered elsewhere and only uploads it. Both upload
 * and reconciliation do nothing until a non-empty token is stored and a user is logged in, so they
 * must run again after login to take effect.
 */
package vchat.common.fcm;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.innotech.deercommon.bean.base.BaseResponse;
import com.kevin.core.http.net.RestClient;
import com.kevin.core.http.net.RestClientBuilder;
import com.kevin.core.utils.LogUtil;

import org.jetbrains.annotations.NotNull;

import vchat.common.entity.response.UserInfo;
import vchat.common.manager.UserManager;
import vchat.common.mvp.IExec;
import vchat.common.mvp.LocaleException;
import vchat.common.mvp.RxTools2Kt;

public class FcmManager {
    /**
     * Topics last subscribed, or set through setPushTopics. It is null until then, and it is
     * compared with the user's topics to decide whether to resubscribe.
     */
    String[] pushTopics;
    /**
     * Empty means no token is known yet, which blocks both the upload and topic reconciliation.
     */
    String token = "";

    private void checkTopics() {
        checkTopicsSubscribe();
    }

    public static FcmManager getInstance() {
        // The holder class is initialised on the first call, so the JVM's class-initialisation
        // rules create the single instance lazily and only once.
        return FcmManager.HOLDER.instance;
    }

    private void subscribeTopic(String topic) {
        try {

            // Subscribing is asynchronous; the listener runs on success and failure alike and only
            // logs.
            FirebaseMessaging.getInstance().subscribeToTopic(topic)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            LogUtil.debug("kevin_fcm", "subscribe topic:" + topic);
                        }
                    });
        } catch (Exception e) {

        }
    }

    private void unsubscribeTopics(String... topics) {
        for (String topic : topics) {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
        }
    }

    /**
     * Drops the old topics, then subscribes and remembers the user's topics. This happens only
     * with a logged-in user, their info, a stored token and a reported change. Any exception is
     * swallowed.
     */
    public void checkTopicsSubscribe() {
        try {
            LogUtil.verbose("kevin_topicsub", "checkTopicsSubscribe");
            if (UserManager.getInstance().isLoggedIn()) {
                UserInfo info = UserManager.getInstance().getUserInfo();
                if (info != null) {
                    boolean changed = info.topicsChanged(pushTopics);
                    // If this runs right after login while token is still empty, nothing happens;
                    // the fetchToken callback runs it again once the token exists.
                    if (!TextUtils.isEmpty(token) && changed) {
                        LogUtil.verbose("kevin_topicsub", "去订阅");
                        if (pushTopics != null) {
                            unsubscribeTopics(pushTopics);
                        }

                        if (info.getPushToics() != null) {
                            subscribeTopics(info.getPushToics());
                        }
                        // The list is remembered even when null, so the next comparison is against
                        // exactly what the user info held.
                        pushTopics = info.getPushToics();
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    public void fetchToken() {
        try {
            FirebaseInstanceId.getInstance()
                    .getInstanceId()
                    .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                        @Override
                        public void onComplete(@NonNull Task<InstanceIdResult> task) {
                            // On failure the stored token is left unchanged, and nothing is
                            // uploaded or resubscribed.
                            if (!task.isSuccessful()) {
                                LogUtil.debug("kevin_fcm", "getInstanceId failed:" + task.getException());
                                return;
                            }
                            String token = task.getResult().getToken();
                            FcmManager.this.token = token;
                            LogUtil.debug("kevin_fcm", "token=>" + token + "<=");
                            uploadToken();
                            checkTopicsSubscribe();
                            checkTopics();
                        }
                    });
        } catch (Exception e) {

        }

    }

    /**
     * Replaces the remembered topics without subscribing; a later reconciliation unsubscribes
     * these if the user's topics differ.
     */
    public void setPushTopics(String pushTopics[]) {
        this.pushTopics = pushTopics;
    }

    public void subscribeTopics(String... topics) {
        for (String topic : topics) {
            subscribeTopic(topic);
        }
    }

    /**
     * Stores and uploads the token but does not reconcile topics.
     */
    public void updateToken(String token) {
        this.token = token;
        uploadToken();
    }


    /**
     * 上传给服务器保存
     */
    public void uploadToken() {
        boolean hasLogined = UserManager.getInstance().isLoggedIn();
        // Both conditions are needed. If either fails, the token stays stored locally and is sent
        // only on a later call.
        if (!TextUtils.isEmpty(token) && hasLogined) {
            RxTools2Kt.execute(new IExec<Object>() {
                @Override
                public Object load() throws Exception {
                    RestClientBuilder clientBuilder = RestClient.builder();
                    clientBuilder.putBodyParam("fcm_token", token);
                    clientBuilder.setUrl("/xchat/user/userApi/UpdateUserFcm");
                    // The blocking request runs inside load, as handed to RxTools2Kt.execute; the
                    // empty callbacks ignore the response and any error.
                    return clientBuilder.syncClient(BaseResponse.class).create();
                }

                @Override
                public void onSuccess(Object value) {

                }

                @Override
                public void onError(@NotNull LocaleException e) {

                }
            });
        }
    }

    private static final class HOLDER {
        private static final FcmManager instance = new FcmManager();
    }
}
