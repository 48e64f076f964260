/*
 * Carries a final int unread count that cannot change after construction.
 */
package vchat.common.event;

/**
 * 消息界面显示的消息总数改变。
 */

public class MessageCountEvent {
    private final int unreadCount;

    public MessageCountEvent(int unreadCount){
        this.unreadCount = unreadCount;
    }

    public int getUnreadCount() {
        return unreadCount;
    }
}
