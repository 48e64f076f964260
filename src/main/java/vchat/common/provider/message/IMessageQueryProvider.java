package vchat.common.provider.message;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 提供消息的查询接口, 不包含业务操作
 */
public interface IMessageQueryProvider extends IProvider {

    /**
     * 是否有未读消息
     */
    boolean hasUnreadMessages();

    /**
     * 获取未读消息数量
     */
    int getUnreadCount();
}
