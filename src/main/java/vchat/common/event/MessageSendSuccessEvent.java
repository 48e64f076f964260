/*
 * Exposes public mutable fields: the message, a success flag, a retry flag, and an untyped data
 * payload.
 */
package vchat.common.event;

import vchat.common.im.bean.DisplayMessage;

/**
 * desc   : 会话消息发送事件
 *
 */

public class MessageSendSuccessEvent {
    public DisplayMessage message;
    public boolean success;

    /**
     * 是否需要重新发送
     */
    public boolean needRetry;

    public Object data;
}
