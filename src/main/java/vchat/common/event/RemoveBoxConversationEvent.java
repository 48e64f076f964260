/*
 * Declares one public method, remove, which takes a conversation id string.
 */
package vchat.common.event;

public class RemoveBoxConversationEvent {
    public void remove(String conversationId) {

    }
}
