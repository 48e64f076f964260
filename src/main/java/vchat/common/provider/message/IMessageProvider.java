package vchat.common.provider.message;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 提供消息的业务接口
 */
public interface IMessageProvider extends IProvider {

    /**
     * 删除与该融云ID的私聊会话及其消息
     */
    void deleteMessagesByRyId(String ryId);

    /**
     * 删除一个群聊会话及其消息
     */
    void deleteGroupConversation(String targetId);

    /**
     * 删除一个系统会话及其消息
     */
    void deleteSystemConversation(String targetId);

    /**
     * 当前打开的会话的ID
     */
    String getCurrentTargetId();

    /**
     * 删除与该用户的消息（通知好友已删除）
     */
    void deleteMessagesByUserId(long userId);
}
