/*
 * Wraps a RoomMessage that is null until setMessage or same-package code assigns it.
 */
package vchat.common.event;

import vchat.common.im.bean.RoomMessage;

public class RoomMessageEvent {
    RoomMessage message;

    public RoomMessage getMessage() {
        return message;
    }

    public void setMessage(RoomMessage message) {
        this.message = message;
    }
}
