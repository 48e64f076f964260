/*
 * Handles pushes delivered by the Rong push client. When a push arrives for a logged-in user, it
 * re-initialises the IM connection in the background. When a notification is clicked, it parses
 * the push data as a JSON envelope holding an "mType" code and a "content" string, and routes to
 * the call screen or the launch screen. checkMessage builds the same envelope with mType 0 and a
 * serialized call bean and reposts it, so a click on that notification takes the call path. Every
 * click path ends by clearing all notifications.
 */
package vchat.faceme.receiver;

import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;

import com.blankj.utilcode.util.ToastUtils;
import com.kevin.core.app.KlCore;
import com.kevin.core.utils.GsonUtil;
import com.kevin.core.utils.LogUtil;

import io.rong.push.PushType;
import io.rong.push.RongPushClient;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

import vchat.common.analytics.Analytics;
import vchat.common.greendao.im.ImCallMessageBean;
import vchat.common.greendao.im.ImCallMessageBean.CallType;
import vchat.common.im.PushClickUtily;
import vchat.common.manager.UserManager;
import vchat.common.mvp.IExec;
import vchat.common.mvp.LocaleException;
import vchat.common.mvp.RxTools2Kt;
import vchat.common.receiver.HellowMessageReceiver;
import vchat.common.util.NotificationUtil;
import vchat.common.voice.manager.RoomManager;
import vchat.common.widget.CommonToast;
import vchat.faceme.LaunchActivity;
import vchat.faceme.R;
import vchat.video.view.FaceVideoActivity;

/**
 * Rongyun message push
 */
@Keep
public class RongyunMessageReceiver extends PushMessageReceiver {
    private List<PushNotificationMessage> notificationMessageList;
    /**
     * Created lazily on the first click, so it is non-null from then on.
     */
    private List<ImCallMessageBean> messageList;

    /**
     * Request code 10 with FLAG_UPDATE_CURRENT makes repeated calls reuse one pending broadcast
     * and refresh its extras instead of creating new ones.
     */
    private PendingIntent createPendingIntent(Context context) {
        Intent intent = new Intent();
        intent.setAction(HellowMessageReceiver.ACTION);
        return PendingIntent.getBroadcast(context, 10, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Does nothing for a null message. The title is the push id, and the click target is built
     * from the application context rather than the caller's.
     */
    private void sendFixNotify(Context context, PushNotificationMessage message) {
        if (message != null) {
            String title = message.getPushId();
            NotificationUtil.getInstance().showNotification(context, title, "Message", "received a message", null, null, createPendingIntent(KlCore.getAppContext()));
        }
    }

    /**
     * Disables the keyguard, then wakes the screen: ACQUIRE_CAUSES_WAKEUP turns it on at acquire
     * time, and the lock is released straight away. Any failure, such as a missing permission, is
     * reported and swallowed.
     */
    public void alock(Context context) {
        try {
            KeyguardManager keyguardManager = (KeyguardManager) context
                    .getSystemService(Context.KEYGUARD_SERVICE);
            KeyguardManager.KeyguardLock keyguardlock = keyguardManager
                    .newKeyguardLock("unLock");
            keyguardlock.disableKeyguard();
            PowerManager powerManager = (PowerManager) context
                    .getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock wakeLock = powerManager
                    .newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP
                            | PowerManager.SCREEN_DIM_WAKE_LOCK, "bright");
            wakeLock.acquire();
            wakeLock.release();
        } catch (Exception e) {
            Analytics.getInstance().reportException(e);
        }
    }

    /**
     * Builds {"mType":0,"content":<bean JSON>} and sets it as both push data and content. If
     * building fails, both are set to an empty string; on click that string fails JSON parsing and
     * the user goes to the launch screen. All existing notifications are cleared first, so only
     * this one remains.
     */
    public void checkMessage(Context context, PushNotificationMessage message, ImCallMessageBean bean) {
        String content = "";
        try {
            JSONObject object = new JSONObject();
            object.put("mType", 0);
            object.put("content", GsonUtil.toJson(bean));
            content = object.toString();
        } catch (Exception e) {
            Analytics.getInstance().reportException(e);
        }
        message.setPushData(content);
        message.setPushContent(content);
        RongPushClient.clearAllNotifications(context);
        RongPushClient.sendNotification(context, message);
    }

    /**
     * Every conversation push, whatever its type or sender, lands on the launch screen.
     */
    public void goConversation(Context context, int type, String senderId, String message) {
        goHome(context);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required because the application context is not an activity;
     * without the flag startActivity throws.
     */
    public void goHome(Context context) {
        Intent regIntent = new Intent(context.getApplicationContext(), LaunchActivity.class);
        regIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.getApplicationContext().startActivity(regIntent);
    }

    public void openLiver(Context context) {
        Log.e("qchat", "message ");
    }

    /**
     * Video or voice calls that carry a channel id open the call screen, unless the user is
     * already in a voice room, in which case only a toast is shown. A video or voice call with an
     * empty channel id does nothing. Hang-up or busy shows a toast and returns to the launch
     * screen. Any other call type goes straight to the launch screen.
     */
    public void handlerMessage(Context context, ImCallMessageBean bean) {
        String channelId = bean.channelId;
        CallType callType = bean.callType;
        if (callType == CallType.CALL_VIDEO || callType == CallType.CALL_VOICE) {
            if (!TextUtils.isEmpty(channelId)) {
                Log.e("qchat", "message open");
                if (RoomManager.getInstance().isInRoom()) {
                    CommonToast.show(KlCore.getAppContext().getString(R.string.you_are_in_voice_room));
                } else {
                    Intent intent = new Intent(context.getApplicationContext(), FaceVideoActivity.class);
                    intent.putExtra("im_message_bean", bean);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.getApplicationContext().startActivity(intent);
                    PushClickUtily.getInstance().stopPlayerService(context);
                }
            }
        } else if (callType == CallType.CALL_HANG_UP || callType == CallType.CALL_BUSY) {
            ToastUtils.showShort(context.getString(R.string.text_shut_down));
            goHome(context);
        } else {
            goHome(context);
        }
    }

    @Override
    public void onThirdPartyPushState(PushType pushType, String action, long resultCode) {
        super.onThirdPartyPushState(pushType, action, resultCode);
    }

    /**
     * 向您推送的消息
     *
     * @param context 应用上下文
     * @param type    推送类型
     * @param message 推送消息封装
     * @return 始终返回 true
     */
    @Override
    public boolean onNotificationMessageArrived(Context context, PushType type, PushNotificationMessage message) {
        // Kept in its own try block so that a null type or a serialization error cannot stop the
        // rest of the handler.
        try {
            LogUtil.info("sam_push", "来了个消息，type:" + type.getName() + "\ncontent:" + GsonUtil.toJson(message));
        } catch (Exception exception) {
        }
        // Only for a logged-in user, re-initialises IM with the stored user info on a background
        // thread. Both the result and any error are dropped.
        if (UserManager.getInstance().isLoggedIn()) {
            RxTools2Kt.execute(new IExec<Object>() {

                @Override
                public void onSuccess(Object object) {

                }

                @Override
                public void onError(@NotNull LocaleException localeException) {

                }

                @Override
                public Object load() throws Exception {
                    UserManager.getInstance().initIm(UserManager.getInstance().getUserInfo());
                    return null;
                }
            });
        }
        LogUtil.info("mingyu", "处理完成");
        return true;
    }

    /**
     * 通知信息点击
     *
     * @param context 应用上下文
     * @param type    推送类型
     * @param message 推送消息封装
     * @return 始终返回 true
     */
    @Override
    public boolean onNotificationMessageClicked(Context context, PushType type, PushNotificationMessage message) {
        // This can be null when the push carries no data. The JSONObject constructor then throws,
        // and the catch block sends the user home.
        String content = message.getPushData();
        if (null == messageList) messageList = new ArrayList<>();
        PushClickUtily.getInstance().stopPlayerService(context);
        try {
            JSONObject object = new JSONObject(content);
            // Defaults to -1 when absent, which falls through to the launch-screen branch.
            int mType = -1;
            if (object.has("mType")) {
                mType = object.getInt("mType");
            }
            String contentJson = "";
            if (object.has("content")) {
                contentJson = object.getString("content");
            }
            // Dispatch by code: 0 is a call envelope of the kind checkMessage builds, 1 to 3 are
            // conversation pushes, and anything else, such as -1 or 4, opens the launch screen.
            if (mType == 0) {
                ImCallMessageBean bean = GsonUtil.fromJson(contentJson, ImCallMessageBean.class);
                handlerMessage(context, bean);
            } else if (mType > 0 && mType < 4) {
                String targetId = message.getTargetId();
                JSONObject contentObject = new JSONObject(contentJson);
                String sendUser = "";
                if (contentObject.has("send_user")) {
                    // The field is re-parsed from its string form, so this works whether send_user
                    // holds a nested object or a JSON string.
                    JSONObject sendUserObject = new JSONObject(contentObject.get("send_user").toString());
                    if (sendUserObject.has("telephone")) {
                        sendUser = sendUserObject.getString("telephone");
                    }
                }
                goConversation(context, mType, targetId, sendUser);
            } else {
                goHome(context);
            }
        } catch (Exception e) {
            Analytics.getInstance().reportException(e);
            goHome(context);
        }
        // Runs on every path, after routing has finished.
        RongPushClient.clearAllNotifications(context);
        return true;
    }
}
