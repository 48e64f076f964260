package vchat.faceme.message.model;

import java.util.List;

import vchat.common.callback.IRequestCallBack;
import vchat.common.im.bean.DisplayConversation;

/**
 * Data source for the conversation screens; every call reports back through an IRequestCallBack
 * instead of returning a value.
 */
public interface IMessageModle {
    /**
     * 获取会话列表
     */
    void loadConversationList(IRequestCallBack callBack);

    /**
     * 获取指定类型会话的列表
     *
     * @param displayConversationType
     * @param keyWord
     * @param callBack
     */
    void loadConversationsByType(DisplayConversation.DisplayConversationType
                                         displayConversationType, String keyWord, IRequestCallBack callBack);

    /**
     * 发送消息
     *
     * @param userId
     * @param messageType
     * @param content
     * @param reactionType
     */
    void sendMessage(long userId, int messageType, String content, int reactionType, IRequestCallBack callback);

    /**
     * 给群组成员发消息
     *
     * @param userId
     * @param type
     * @param content
     * @param reactType
     * @param users     群组成员列表
     * @param callback
     */
    void sendGroupMessage(long userId, int type, String content, int reactType, List<String> users, IRequestCallBack callback);
}
