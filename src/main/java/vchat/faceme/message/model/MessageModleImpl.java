/*
 * Implements the conversation model by forwarding each call to the RongyunUtily singleton. The
 * caller's callback is passed through unchanged, so every result and failure reaches the caller
 * straight from that helper.
 */
package vchat.faceme.message.model;

import android.content.Context;

import java.util.List;

import vchat.common.callback.IRequestCallBack;
import vchat.common.im.RongyunUtily;
import vchat.common.im.bean.DisplayConversation;

/**
 * 会话列表model实现类
 */
public class MessageModleImpl implements IMessageModle {
    public MessageModleImpl(Context context) {

    }

    @Override
    public void loadConversationList(IRequestCallBack callBack) {
        RongyunUtily.getInstance().loadConversationList(callBack);

    }

    @Override
    public void loadConversationsByType(DisplayConversation.DisplayConversationType displayConversationType, String
            keyWord, IRequestCallBack callBack) {
        RongyunUtily.getInstance().loadConversationsByType(displayConversationType, keyWord, callBack);

    }

    @Override
    public void sendMessage(long userId, int messageType, String content, int reactionType, IRequestCallBack callback) {
        // Single-user sends pass null in the helper's fifth argument, the slot where the group
        // call below passes its member list.
        RongyunUtily.getInstance().sendMessage(userId, messageType, content, reactionType, null, callback);
    }

    @Override
    public void sendGroupMessage(long userId, int type, String content, int reactType, List<String> users, IRequestCallBack callback) {
        RongyunUtily.getInstance().sendGroupMessage(userId, type, content, reactType, users, callback);
    }


}
