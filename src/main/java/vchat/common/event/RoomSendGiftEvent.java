/*
 * Holds a sent flag, false by default, with a getter and setter.
 */
package vchat.common.event;

public class RoomSendGiftEvent {
    public boolean isSent() {
        return sent;
    }

    public void setSent(boolean sent) {
        this.sent = sent;
    }

    boolean sent=false;
    
}
