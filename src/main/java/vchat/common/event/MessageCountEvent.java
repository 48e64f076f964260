package vchat.common.event;

/**
 * 消息界面显示的消息总数改变。
 */

public class MessageCountEvent {
    /**
     * The unread count argument is not stored.
     */
    public MessageCountEvent(int unreadCount){
    }
}
