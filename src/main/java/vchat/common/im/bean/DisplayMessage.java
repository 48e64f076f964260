/*
 * Holds one chat message in the form the UI uses. It is built either from a library Message or
 * from a Conversation's latest message, and transformToMessage turns it back into a library
 * Message. Building from a Message fills the direction, read time, server id and extra, parses the
 * extra into MessageExtra, swaps a recall notice for ImRecallNtfMessageBean and refreshes a card's
 * joined flag; building from a Conversation fills fewer fields. As a Parcelable, the object writes
 * and reads its fields in one fixed order shared by writeToParcel and the Parcel constructor.
 * Nested types decode the received-status bit flags and map direction and sent-status numbers to
 * local enums.
 */
package vchat.common.im.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.RecallNotificationMessage;

import vchat.common.greendao.im.ImCardInfoBean;
import vchat.common.greendao.im.ImRecallNtfMessageBean;
import vchat.common.greendao.im.MessageExtra;
import vchat.common.greendao.user.UserBase;
import vchat.common.provider.ProviderFactory;

public class DisplayMessage implements Parcelable {
    //消息ID。
    private int messageId;
    //消息的发送者的用户 Id。
    private String senderUserId;
    //消息发送状态。 Message.SentStatus 消息发送状态，包括：发送中、发送失败、已发送、已接收、已读等。
    private DisplaySentStatus sentStatus;
    //消息接收状态。 Message.ReceivedStatus 消息接收状态: 0 为未读，1 为已读，2 为听过（语音），4 为已下载，8 为被检索，16为多次收到。
    private DisplayReceivedStatus receivedStatus;
    //消息方向。 Message.MessageDirection 消息方向，包括发送和接收消息。
    private DisplayMessageDirection messageDirection;
    //该消息在服务器端保存的唯一 Id。
    private String UId;
    //会话类型。
    private DisplayConversation.DisplayConversationType conversationType;
    //用户信息
    private UserBase userInfo;
    //会话对象的 Id，例如设置消息免打扰的会话为联系人，会话 Id 为该联系人的 user id；或会话为群聊，会话 Id 为群聊的 group id。
    private String targetId;
    //本地收到消息时间。
    private long receivedTime;
    //消息发送时间。
    private long sentTime;
    //阅读时间
    private long readTime;
    //消息内容。可自定义消息。
    private MessageContent content;
    //由 extra 解析出的附加信息
    private MessageExtra messageExtra;
    //消息类型标识。
    private String objectName;
    /**
     * Raw extra string as stored with the message; messageExtra is parsed from it.
     */
    private String extra;
    //是否需要隐藏贴纸
    private boolean needHideSticker = false;
    /**
     * UI state flags that neither obain method sets and the parcel does not carry, so they start
     * false on every new or unparceled instance.
     */
    private boolean isDownloading = false;
    private boolean firstSendSuccess = false;

    protected DisplayMessage() {
    }

    protected DisplayMessage(Parcel in) {
        // Reads fields in exactly the order writeToParcel writes them: targetId, messageId,
        // senderUserId, the three times, objectName, content, UId, extra, userInfo. A change on
        // one side must be mirrored on the other, or every later field is read from the wrong
        // position.
        this.targetId = in.readString();
        this.messageId = in.readInt();
        this.senderUserId = in.readString();
        this.receivedTime = in.readLong();
        this.sentTime = in.readLong();
        this.readTime = in.readLong();
        this.objectName = in.readString();
        this.content = in.readParcelable(MessageContent.class.getClassLoader());
        this.UId = in.readString();
        this.extra = in.readString();
        this.userInfo = in.readParcelable(UserBase.class.getClassLoader());
    }

    /**
     * Rebuilds instances through the Parcel constructor; conversationType, both statuses,
     * direction and messageExtra are not in the parcel, so they come back null.
     */
    public static final Creator<DisplayMessage> CREATOR = new Creator<DisplayMessage>() {
        @Override
        public DisplayMessage createFromParcel(Parcel in) {
            return new DisplayMessage(in);
        }

        @Override
        public DisplayMessage[] newArray(int size) {
            return new DisplayMessage[size];
        }
    };

    /**
     * 从conversation设置消息
     *
     * @param conversation conversation
     */
    public static DisplayMessage obain(Conversation conversation) {
        // Unlike obain(Message), this leaves messageDirection, readTime, UId, extra and
        // messageExtra unset, because it works only from the conversation's summary of its latest
        // message.
        DisplayMessage message = new DisplayMessage();
        message.setConversationType(DisplayConversation.DisplayConversationType.setValue(conversation.getConversationType().getValue()));
        message.setTargetId(conversation.getTargetId());
        // The message id is the conversation's latest message id, which DisplayConversation.obain
        // passes on only when it is non-zero.
        message.setMessageId(conversation.getLatestMessageId());
        message.setSenderUserId(conversation.getSenderUserId());
        // Received and sent statuses are optional; when they are absent the fields stay null and
        // transformToMessage skips them.
        if (conversation.getReceivedStatus() != null) {
            message.setReceivedStatus(new DisplayReceivedStatus(conversation.getReceivedStatus().getFlag()));
        }
        if (conversation.getSentStatus() != null) {
            message.setSentStatus(DisplaySentStatus.setValue(conversation.getSentStatus().getValue()));
        }
        message.setReceivedTime(conversation.getReceivedTime());
        message.setSentTime(conversation.getSentTime());
        message.setObjectName(conversation.getObjectName());
        // The library content is stored first and then replaced if it is a recall notice, so the
        // display layer sees ImRecallNtfMessageBean instead of RecallNotificationMessage.
        message.setContent(conversation.getLatestMessage());
        if (conversation.getLatestMessage() instanceof RecallNotificationMessage) {
            message.setContent(ImRecallNtfMessageBean.obain((RecallNotificationMessage) conversation.getLatestMessage()));
        }
        return message;
    }

    public static DisplayMessage obain(Message message) {
        // Builds the fullest copy; each optional enum is checked for null and the matching field
        // stays null when it is absent.
        DisplayMessage displayMessage = new DisplayMessage();
        displayMessage.setTargetId(message.getTargetId());
        displayMessage.setMessageId(message.getMessageId());
        displayMessage.setSenderUserId(message.getSenderUserId());
        if (message.getConversationType() != null) {
            displayMessage.setConversationType(DisplayConversation.DisplayConversationType.setValue(message.getConversationType().getValue()));
        }
        if (message.getMessageDirection() != null) {
            displayMessage.setMessageDirection(DisplayMessageDirection.setValue(message.getMessageDirection().getValue()));
        }
        if (message.getReceivedStatus() != null) {
            displayMessage.setReceivedStatus(new DisplayReceivedStatus(message.getReceivedStatus().getFlag()));
        }
        if (message.getSentStatus() != null) {
            displayMessage.setSentStatus(DisplaySentStatus.setValue(message.getSentStatus().getValue()));
        }
        displayMessage.setReceivedTime(message.getReceivedTime());
        displayMessage.setSentTime(message.getSentTime());
        displayMessage.setReadTime(message.getReadTime());
        displayMessage.setObjectName(message.getObjectName());
        displayMessage.setContent(message.getContent());
        if (message.getContent() instanceof RecallNotificationMessage) {
            displayMessage.setContent(ImRecallNtfMessageBean.obain((RecallNotificationMessage) message.getContent()));
        }
        // Tests the content already stored on displayMessage. It is the same object the Message
        // holds, so setting card.in here also changes the Message's card. The joined flag is
        // looked up for card.groupId in the group chat provider on each conversion.
        if (displayMessage.getContent() instanceof ImCardInfoBean) {
            ImCardInfoBean card = ((ImCardInfoBean) displayMessage.getContent());
            //从群聊缓存中同步是否已加入该群
            card.in = ProviderFactory.getInstance().getGroupChatProvider().isJoined(null, card.groupId);
        }
        displayMessage.setUId(message.getUId());
        displayMessage.setExtra(message.getExtra());
        // Parsing runs only for a non-empty extra; a null or empty extra leaves messageExtra null.
        if (!TextUtils.isEmpty(displayMessage.getExtra())) {
            displayMessage.setMessageExtra(MessageExtra.getExtraInfo(displayMessage.getExtra()));
        }
        return displayMessage;
    }

    public MessageContent getContent() {
        return content;
    }

    public DisplayConversation.DisplayConversationType getConversationType() {
        return conversationType;
    }

    public String getExtra() {
        return extra;
    }

    public DisplayMessageDirection getMessageDirection() {
        return messageDirection;
    }

    public MessageExtra getMessageExtra() {
        return messageExtra;
    }

    public int getMessageId() {
        return messageId;
    }

    public String getObjectName() {
        return objectName;
    }

    public long getReadTime() {
        return readTime;
    }

    public DisplayReceivedStatus getReceivedStatus() {
        return receivedStatus;
    }

    public long getReceivedTime() {
        return receivedTime;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public DisplaySentStatus getSentStatus() {
        return sentStatus;
    }

    public long getSentTime() {
        return sentTime;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getTranslateContent() {
        // With no parsed extra, the translation text is an empty string and the status (next
        // method) is 0, so UI code can read both without checking messageExtra.
        return messageExtra != null ? messageExtra.getTranslateContent() : "";
    }

    public int getTranslateStatus() {
        return messageExtra != null ? messageExtra.getTranslateStatus() : 0;
    }

    public String getUId() {
        return UId;
    }

    public UserBase getUserInfo() {
        return userInfo;
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    public boolean isFirstSendSuccess() {
        return firstSendSuccess;
    }

    public boolean isNeedHideSticker() {
        return needHideSticker;
    }

    public void setContent(MessageContent content) {
        this.content = content;
    }

    public void setConversationType(DisplayConversation.DisplayConversationType conversationType) {
        this.conversationType = conversationType;
    }

    public void setDownloading(boolean downloading) {
        isDownloading = downloading;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setFirstSendSuccess(boolean firstSendSuccess) {
        this.firstSendSuccess = firstSendSuccess;
    }

    public void setMessageDirection(DisplayMessageDirection messageDirection) {
        this.messageDirection = messageDirection;
    }

    public void setMessageExtra(MessageExtra messageExtra) {
        this.messageExtra = messageExtra;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public void setNeedHideSticker(boolean needHideSticker) {
        this.needHideSticker = needHideSticker;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public void setReadTime(long readTime) {
        this.readTime = readTime;
    }

    public void setReceivedStatus(DisplayReceivedStatus receivedStatus) {
        this.receivedStatus = receivedStatus;
    }

    public void setReceivedTime(long receivedTime) {
        this.receivedTime = receivedTime;
    }

    public void setSenderUserId(String senderUserId) {
        this.senderUserId = senderUserId;
    }

    public void setSentStatus(DisplaySentStatus sentStatus) {
        this.sentStatus = sentStatus;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setUId(String UId) {
        this.UId = UId;
    }

    public void setUserInfo(UserBase userInfo) {
        this.userInfo = userInfo;
    }

    public Message transformToMessage() {
        Message message = new Message();
        // Maps each enum back through its number. conversationType must be set because it is
        // dereferenced here, so an instance rebuilt from a parcel needs setConversationType before
        // it can be converted.
        message.setConversationType(Conversation.ConversationType.setValue(conversationType.getValue()));
        message.setTargetId(targetId);
        message.setMessageId(messageId);
        message.setUId(UId);
        message.setContent(content);
        message.setSentTime(sentTime);
        message.setObjectName(objectName);
        message.setSenderUserId(senderUserId);
        // Null statuses are simply not set on the Message; direction, receivedTime, extra and
        // userInfo are not copied back at all.
        if (sentStatus != null) {
            message.setSentStatus(Message.SentStatus.setValue(sentStatus.getValue()));
        }
        if (receivedStatus != null) {
            message.setReceivedStatus(new Message.ReceivedStatus(receivedStatus.getFlag()));
        }
        message.setReadTime(readTime);
        return message;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content mask is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor field for field; content and userInfo
        // are written as nested parcelables with the same flags.
        dest.writeString(this.targetId);
        dest.writeInt(this.messageId);
        dest.writeString(this.senderUserId);
        dest.writeLong(this.receivedTime);
        dest.writeLong(this.sentTime);
        dest.writeLong(this.readTime);
        dest.writeString(this.objectName);
        dest.writeParcelable(this.content, flags);
        dest.writeString(this.UId);
        dest.writeString(this.extra);
        dest.writeParcelable(this.userInfo, flags);
    }

    /**
     * Decodes the library's received-status bit mask into one boolean per bit and keeps the raw
     * flag alongside. For example, flag 5 (0x01 | 0x04) sets isRead and isDownload and leaves the
     * other three false, while flag 0 means unread with every boolean false.
     */
    public static class DisplayReceivedStatus {
        //消息接收状态。 Message.ReceivedStatus 消息接收状态: 0 为未读，1 为已读，2 为听过（语音），4 为已下载，8 为被检索，16为多次收到。
        private static final int READ = 0x01;
        private static final int LISTENED = 0x02;
        private static final int DOWNLOADED = 0x04;
        private static final int RETRIEVED = 0x08;
        private static final int MULTIPLERECEIVE = 0x10;

        private int flag = 0;
        private boolean isRead = false;
        private boolean isListened = false;
        private boolean isDownload = false;
        private boolean isRetrieved = false;
        private boolean isMultipleReceive = false;

        public DisplayReceivedStatus(int flag) {
            // Each boolean tests only its own bit, so bits combine freely; higher unknown bits
            // stay in flag without setting any boolean.
            this.flag = flag;
            this.isRead = (flag & READ) == (READ);
            this.isListened = (flag & LISTENED) == (LISTENED);
            this.isDownload = (flag & DOWNLOADED) == (DOWNLOADED);
            this.isRetrieved = (flag & RETRIEVED) == (RETRIEVED);
            this.isMultipleReceive = (flag & MULTIPLERECEIVE) == (MULTIPLERECEIVE);
        }

        public int getFlag() {
            return flag;
        }

        public boolean isDownload() {
            return isDownload;
        }

        public boolean isListened() {
            return isListened;
        }

        public boolean isMultipleReceive() {
            return isMultipleReceive;
        }

        public boolean isRead() {
            return isRead;
        }

        public boolean isRetrieved() {
            return isRetrieved;
        }

        public void setDownload() {
            // Each setter ORs one bit into flag and sets its boolean so the two stay in step. No
            // method here clears a bit, so setting a bit that is already set changes nothing.
            this.flag |= DOWNLOADED;
            this.isDownload = true;
        }

        public void setListened() {
            this.flag |= LISTENED;
            this.isListened = true;
        }

        public void setMultipleReceive() {
            this.flag |= MULTIPLERECEIVE;
            this.isMultipleReceive = true;
        }

        public void setRead() {
            this.flag |= READ;
            this.isRead = true;
        }

        public void setRetrieved() {
            this.flag |= RETRIEVED;
            this.isRetrieved = true;
        }
    }

    /**
     * 消息方向。 Message.DisplayMessageDirection 消息方向，包括发送和接收消息。
     */
    public enum DisplayMessageDirection {
        SEND(1),
        RECEIVE(2);

        private int value = 1;

        DisplayMessageDirection(int value) {
            this.value = value;
        }

        public static DisplayMessageDirection setValue(int value) {
            for (DisplayMessageDirection directionType : DisplayMessageDirection.values()) {
                if (value == directionType.getValue()) {
                    return directionType;
                }
            }
            // Any number other than 1 or 2, such as 0, is treated as SEND.
            return SEND;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 消息状态
     */
    public enum DisplaySentStatus {
        SENDING(10),
        FAILED(20),
        SENT(30),
        RECEIVED(40),
        READ(50),
        DESTROYED(60),
        CANCELED(70);

        private int value = 1;

        DisplaySentStatus(int value) {
            this.value = value;
        }

        public static DisplaySentStatus setValue(int value) {
            // Matches the library's numeric sent status, which steps by ten; an unlisted code, for
            // example 0 or 35, falls back to SENDING.
            for (DisplaySentStatus directionType : DisplaySentStatus.values()) {
                if (value == directionType.getValue()) {
                    return directionType;
                }
            }
            return SENDING;
        }

        public int getValue() {
            return value;
        }
    }
}
