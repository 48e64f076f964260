/*
 * Holds one message id string, null until setMessageId or same-package code sets it.
 */
package vchat.common.event;

public class DeleteMsgEvent {

    String messageId;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }
}
