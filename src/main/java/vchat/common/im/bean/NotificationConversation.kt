/*
 * Conversation adding text content and an unread count, defaulting to empty and zero.
 */
package vchat.common.im.bean

class NotificationConversation : DisplayConversation() {
    //对话内容
    var content = ""

    //未读数
    var counts = 0L
}
