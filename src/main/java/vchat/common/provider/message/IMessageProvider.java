package vchat.common.provider.message;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 提供消息的业务接口
 */
public interface IMessageProvider extends IProvider {

    /**
     * 删除一个会话
     */
    void deleteConversation(String targetId);

    /**
     * 把会话设置为已读
     */
    void markConversationRead(String targetId);

    /**
     * 设置草稿
     */
    void setDraft(String draft);

    /**
     * 获取草稿数据
     */
    String getDraft();

    /**
     * 删除消息
     */
    void deleteMessage(long messageId);
}
