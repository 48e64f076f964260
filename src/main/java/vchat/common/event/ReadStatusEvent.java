/*
 * Holds a public conversation id and conversation type, both null by default.
 */
package vchat.common.event;

import vchat.common.im.bean.DisplayConversation;

/**
 * 消息阅读状态
 */

public class ReadStatusEvent {

    public String conversationId;

    public DisplayConversation.DisplayConversationType conversationType;
}
