/*
 * Stores the draft string passed to the constructor in a public, mutable field.
 */
package vchat.common.event;

public class DraftMsgEvent {
    public DraftMsgEvent(String draft) { this.draft = draft; }
    public String draft;
}
