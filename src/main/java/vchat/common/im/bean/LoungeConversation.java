/*
 * Makes a LoungeConversation from an existing DisplayConversation by copying its fields one by
 * one.
 */
package vchat.common.im.bean;

import org.jetbrains.annotations.NotNull;

public class LoungeConversation extends DisplayConversation {
    public static LoungeConversation obain(@NotNull DisplayConversation conversation) {
        // The message and conversationUser are shared by reference with the source, so
        // setMessageUser on either one changes both. group and notificationStatus are not copied
        // and stay null until setGroup or setNotificationStatus runs.
        LoungeConversation loungeConversation = new LoungeConversation();
        loungeConversation.setConversationType(conversation.getConversationType());
        loungeConversation.setTargetId(conversation.getTargetId());
        loungeConversation.setUnreadMessageCount(conversation.getUnreadMessageCount());
        loungeConversation.setTop(conversation.isTop());
        loungeConversation.setSentStatus(conversation.getSentStatus());
        loungeConversation.setReceivedTime(conversation.getReceivedTime());
        loungeConversation.setSentTime(conversation.getSentTime());
        loungeConversation.setDraft(conversation.getDraft());
        loungeConversation.setSenderUserId(conversation.getSenderUserId());
        loungeConversation.setMessage(conversation.getMessage());
        loungeConversation.setConversationUser(conversation.getConversationUser());
        return loungeConversation;
    }
}
