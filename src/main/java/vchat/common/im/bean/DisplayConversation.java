/*
 * Builds the display copy of an IM conversation for the chat list. The static obain copies the
 * type, target, unread count, pinning, sent status, times, draft and sender from a library
 * Conversation. When the conversation has a latest message, obain also wraps that message as a
 * DisplayMessage. The other party and the group are not filled here: callers add them later
 * through setConversationUser and setGroup, and setGroup also fixes the notification status. Both
 * nested enums map the library's numeric codes onto local constants, and each falls back to a
 * default for codes it does not list.
 */
package vchat.common.im.bean;

import io.rong.imlib.model.Conversation;

import org.jetbrains.annotations.NotNull;

import vchat.common.constant.CommonConstants;
import vchat.common.greendao.user.UserBase;
import vchat.common.model.GroupChatInfo;

/**
 * 重新建立一个Conversation类，用于表现的类
 */
public class DisplayConversation {
    //会话类型
    private DisplayConversationType conversationType;
    //对方信息
    private UserBase conversationUser;
    //会话对象的 Id，例如设置消息免打扰的会话为联系人，会话 Id 为该联系人的 user id；或会话为群聊，会话 Id 为群聊的 group id。
    private String targetId;
    //草稿
    private String draft;
    //该会话内未读消息的数目。
    private int unreadMessageCount;
    //是否置顶
    private boolean isTop;
    //消息免打扰状态
    private DisplayConversationNotificationStatus notificationStatus;
    //消息发送状态。 Message.SentStatus 消息发送状态，包括：发送中、发送失败、已发送、已接收、已读、已销毁、已取消。
    private DisplayMessage.DisplaySentStatus sentStatus;
    //本地收到消息时间。
    private long receivedTime;
    //消息发送时间。
    private long sentTime;
    //群聊
    private GroupChatInfo group;
    //最新一条消息
    private DisplayMessage message;
    //最新一条消息的发送者Id
    private String senderUserId;

    /**
     * Conversation-->DisplayConversation
     *
     * @param conversation 会话
     * @return 会话
     */
    public static DisplayConversation obain(@NotNull Conversation conversation) {
        // Fields this method does not copy stay unset, so conversationUser, group and
        // notificationStatus remain null until their setters run.
        DisplayConversation displayConversation = new DisplayConversation();
        // The library type is matched by its number; a number with no constant here, such as 10,
        // falls back to PRIVATE rather than NONE.
        displayConversation.setConversationType(DisplayConversationType.setValue(conversation.getConversationType().getValue()));
        displayConversation.setTargetId(conversation.getTargetId());
        displayConversation.setUnreadMessageCount(conversation.getUnreadMessageCount());
        displayConversation.setTop(conversation.isTop());
        // getSentStatus() may be null, as in DisplayMessage.obain(Message); a conversation with no
        // sent status then keeps a null sentStatus.
        if (conversation.getSentStatus() != null) {
            displayConversation.setSentStatus(DisplayMessage.DisplaySentStatus.setValue(conversation.getSentStatus().getValue()));
        }
        displayConversation.setReceivedTime(conversation.getReceivedTime());
        displayConversation.setSentTime(conversation.getSentTime());
        // The chats keep their drafts in CommonConstants.draftMap, the IM's own when it has one.
        displayConversation.setDraft(conversation.getDraft() != null ? conversation.getDraft()
                : CommonConstants.draftMap.get(conversation.getTargetId()));
        displayConversation.setSenderUserId(conversation.getSenderUserId());
        // A latest message id of 0 means there is no message to show, so message stays null in
        // that case.
        if (conversation.getLatestMessageId() != 0) {
            // The message is built from the same Conversation, so its target, sender, times and
            // statuses mirror the ones copied above.
            displayConversation.setMessage(DisplayMessage.obain(conversation));
        }
        return displayConversation;
    }

    public DisplayConversationType getConversationType() {
        return conversationType;
    }

    public UserBase getConversationUser() {
        return conversationUser;
    }

    public String getDraft() {
        return draft;
    }

    public GroupChatInfo getGroup() {
        return group;
    }

    public DisplayMessage getMessage() {
        return message;
    }

    public DisplayConversationNotificationStatus getNotificationStatus() {
        return notificationStatus;
    }

    public long getReceivedTime() {
        return receivedTime;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public DisplayMessage.DisplaySentStatus getSentStatus() {
        return sentStatus;
    }

    public long getSentTime() {
        return sentTime;
    }

    public String getTargetId() {
        return targetId;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setConversationType(DisplayConversationType conversationType) {
        this.conversationType = conversationType;
    }

    public void setConversationUser(UserBase conversationUser) {
        this.conversationUser = conversationUser;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    public void setGroup(GroupChatInfo group) {
        // The group's type is also used as the mute code: type 2 gives DO_NOT_DISTURB and any
        // other value, such as 0 or 1, gives NOTIFY. The group must not be null, because its type
        // is read before it is stored. Any notification status set earlier is overwritten.
        notificationStatus = DisplayConversationNotificationStatus.setValue(group.getType());
        this.group = group;
    }

    public void setMessage(DisplayMessage message) {
        this.message = message;
    }

    public void setMessageUser(UserBase userInfo) {
        // Writes straight into the held message, so message must be non-null first; obain sets it
        // only when the latest message id is non-zero, otherwise setMessage must supply one.
        message.setUserInfo(userInfo);
    }

    public void setNotificationStatus(DisplayConversationNotificationStatus notificationStatus) {
        this.notificationStatus = notificationStatus;
    }

    public void setReceivedTime(long receivedTime) {
        this.receivedTime = receivedTime;
    }

    public void setSenderUserId(String senderUserId) {
        this.senderUserId = senderUserId;
    }

    public void setSentStatus(DisplayMessage.DisplaySentStatus sentStatus) {
        this.sentStatus = sentStatus;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setTop(boolean top) {
        isTop = top;
    }

    public void setUnreadMessageCount(int unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
    }

    public enum DisplayConversationType {
        NONE(0, "none"),
        PRIVATE(1, "private"),
        DISCUSSION(2, "discussion"),
        GROUP(3, "group"),
        CHATROOM(4, "chatroom"),
        CUSTOMER_SERVICE(5, "customer_service"),
        SYSTEM(6, "system"),
        APP_PUBLIC_SERVICE(7, "app_public_service"),
        PUBLIC_SERVICE(8, "public_service"),
        PUSH_SERVICE(9, "push_service"),
        ENCRYPTED(11, "encrypted"),
        RTC_ROOM(12, "rtc_room");

        private int value = 1;
        private String name = "";

        DisplayConversationType(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public static DisplayConversationType setValue(int value) {
            // Linear search over the twelve constants; the first one whose number equals value is
            // returned, and since the numbers are unique at most one can match.
            for (DisplayConversationType type : DisplayConversationType.values()) {
                if (value == type.getValue()) {
                    return type;
                }
            }
            // Any number not listed, including 10, negatives and anything above 12, becomes
            // PRIVATE.
            return PRIVATE;
        }

        public String getName() {
            return name;
        }

        public int getValue() {
            return value;
        }
    }

    public enum DisplayConversationNotificationStatus {
        NOTIFY(1), DO_NOT_DISTURB(2);

        private int value = 1;

        DisplayConversationNotificationStatus(int value) {
            this.value = value;
        }

        public static DisplayConversationNotificationStatus setValue(int value) {
            for (DisplayConversationNotificationStatus type : DisplayConversationNotificationStatus.values()) {
                if (value == type.getValue()) {
                    return type;
                }
            }
            // Only 1 and 2 are known codes; any other code, for example 0 or 3, falls through to
            // NOTIFY.
            return NOTIFY;
        }

        public int getValue() {
            return value;
        }
    }
}
