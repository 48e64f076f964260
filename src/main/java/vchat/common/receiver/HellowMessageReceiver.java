/*
 * Receives the broadcast sent when a message notification is tapped, and reads the conversation's
 * target id and type from its extras. If there is no target id or no logged-in user, it starts the
 * app through its launch intent. Otherwise it routes through ARouter to the group or the private
 * conversation screen, chosen by type.
 */
package vchat.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;

import vchat.common.im.bean.DisplayConversation;
import vchat.common.manager.UserManager;

/**
 * A tap on a message notification: opens the message's conversation for the logged-in user, else
 * starts the app.
 */
public class HellowMessageReceiver extends BroadcastReceiver {
    public static final String ACTION = "vchat.common.receiver.MESSAGE_NOTIFICATION_CLICKED";
    public static final String EXTRA_TARGET_ID = "targetId";
    public static final String EXTRA_TYPE = "type";

    @Override
    public void onReceive(Context context, Intent intent) {
        String targetId = intent.getStringExtra(EXTRA_TARGET_ID);
        if (TextUtils.isEmpty(targetId) || !UserManager.getInstance().isLoggedIn()) {
            // getLaunchIntentForPackage returns null when the package has no launcher activity;
            // then the tap opens nothing.
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (launch != null) {
                // A receiver has no activity task of its own, so starting an activity from it
                // needs FLAG_ACTIVITY_NEW_TASK.
                launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(launch);
            }
            return;
        }
        // A missing type extra counts as a private conversation, so only an explicit group value
        // reaches the group screen.
        int type = intent.getIntExtra(EXTRA_TYPE, DisplayConversation.DisplayConversationType.PRIVATE.getValue());
        if (type == DisplayConversation.DisplayConversationType.GROUP.getValue()) {
            ARouter.getInstance().build("/message/groupconversation/detail")
                    .withString("targetId", targetId)
                    .navigation(context);
        } else {
            // Every type other than group goes here, and the type is passed on so the screen knows
            // which kind of conversation it shows.
            ARouter.getInstance().build("/message/conversation/detail")
                    .withInt("type", type)
                    .withString("targetId", targetId)
                    .navigation(context);
        }
    }
}
