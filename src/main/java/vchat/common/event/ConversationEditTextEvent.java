/*
 * Holds an edit-text height as an int, which stays zero until the setter assigns it.
 */
package vchat.common.event;

public class ConversationEditTextEvent {
    public int getEditTextHeight() {
        return editTextHeight;
    }

    public void setEditTextHeight(int editTextHeight) {
        this.editTextHeight = editTextHeight;
    }

    int editTextHeight;
}
