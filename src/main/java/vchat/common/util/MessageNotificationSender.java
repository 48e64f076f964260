package vchat.common.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.kevin.core.app.KlCore;

import java.util.Map;

import vchat.common.R;
import vchat.common.greendao.im.ImTextBean;
import vchat.common.im.bean.DisplayMessage;
import vchat.common.receiver.HellowMessageReceiver;

/**
 * Shows the notifications of what reaches the user: IM messages (a tap opens their conversation)
 * and the server's FCM data pushes (a tap starts the app with the push's data).
 */
public class MessageNotificationSender {
    private static final MessageNotificationSender instance = new MessageNotificationSender();

    public static MessageNotificationSender getInstance() {
        return instance;
    }

    /** The sender's name (the message's user, when known) over the message's text. */
    public void showMessage(DisplayMessage message) {
        Context context = KlCore.getAppContext();
        String title = message.getUserInfo() != null ? message.getUserInfo().getShowRemarkName()
                : context.getString(R.string.app_name);
        String text = message.getContent() instanceof ImTextBean ? ((ImTextBean) message.getContent()).content
                : context.getString(R.string.common_receive_message);
        Intent intent = new Intent(HellowMessageReceiver.ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(HellowMessageReceiver.EXTRA_TARGET_ID, message.getTargetId());
        intent.putExtra(HellowMessageReceiver.EXTRA_TYPE, message.getConversationType().getValue());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, message.getTargetId().hashCode(), intent, flags());
        NotificationUtil.getInstance().showNotification(context, title, text, text, null, null, pendingIntent);
    }

    /** An FCM data push: its "title" and "body"; a tap starts the app with every field as an extra. */
    public void handleMessageData(Map<String, String> data) {
        String body = data.get("body");
        if (TextUtils.isEmpty(body)) {
            return;
        }
        Context context = KlCore.getAppContext();
        String title = TextUtils.isEmpty(data.get("title")) ? context.getString(R.string.app_name) : data.get("title");
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return;
        }
        for (Map.Entry<String, String> entry : data.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, body.hashCode(), intent, flags());
        NotificationUtil.getInstance().showNotification(context, title, body, body, null, null, pendingIntent);
    }

    private static int flags() {
        return PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
    }
}
