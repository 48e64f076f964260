/*
 * Carries a conversation id string; the field stays null until setConversationId is called.
 */
package vchat.common.event;

public class EnterConverationEvent {
    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    String conversationId;

}
