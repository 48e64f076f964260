/*
 * Holds an int key code, zero until the setter assigns a value.
 */
package vchat.common.event;

public class EmojiKeyEvent {
    public int getKeyCode() {
        return keyCode;
    }

    public void setKeyCode(int keyCode) {
        this.keyCode = keyCode;
    }

    int keyCode;
}
