/*
 * Opens a chat conversation with the account named by ryId, pre-filling the given message, and
 * then closes the web page's activity. Empty params, a missing key, or an empty ryId or message
 * leave the page open and do nothing.
 */
package vchat.common.webevent;

import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.kevin.core.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import vchat.common.constant.Values;
import vchat.common.web.event.Event;

public class GoConversationEvent extends Event {
    @Override
    public String handle(String params) {
        if (TextUtils.isEmpty(params)) {
            return null;
        }

        try {
            JSONObject obj = new JSONObject(params);
            String targetId = obj.getString("ryId");
            String message = obj.getString("message");

            LogUtil.debug("dev_web", "h5 跳到运营账号 => ryid：" + targetId + " message:" + message);
            if (TextUtils.isEmpty(targetId) || TextUtils.isEmpty(message)) {
                return null;
            }

            Postcard postcard = ARouter.getInstance().build("/message/conversation/detail");
            postcard.withString("targetId", targetId);
            postcard.withString("conversation_message", message);
            postcard.withInt("type", Values.privateType);
            postcard.navigation(fragment.getContext());

            // Finishing after navigation takes the web page off the back stack; getActivity() must
            // be non-null here, since a NullPointerException is not caught.
            fragment.getActivity().finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }
}
