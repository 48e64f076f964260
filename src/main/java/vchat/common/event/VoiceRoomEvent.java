/*
 * Carries a group id, a room id and a showMessage flag, each with a getter and setter, and is
 * annotated Keep so that shrinking tools retain it.
 */
package vchat.common.event;

import androidx.annotation.Keep;

@Keep
public class VoiceRoomEvent {

    /**
     * Because the no-argument constructor is private, outside code must use the three-argument
     * constructor.
     */
    private VoiceRoomEvent() {}

    private long groupId;

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }
    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public boolean isShowMessage() {
        return showMessage;
    }

    public void setShowMessage(boolean showMessage) {
        this.showMessage = showMessage;
    }

    /**
     * 当前语音房的id
     */
    private long roomId;
    /**
     * The true default applies only through the private constructor, because the public
     * constructor always overwrites it.
     */
    private boolean showMessage = true;

    public VoiceRoomEvent(long groupId, long roomId, boolean showMessage) {
        this.groupId = groupId;
        this.roomId = roomId;
        this.showMessage = showMessage;
    }

}
