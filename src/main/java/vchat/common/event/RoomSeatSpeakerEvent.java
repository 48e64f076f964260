/*
 * Holds one int, zero by default, read and written by its accessor pair.
 */
package vchat.common.event;

public class RoomSeatSpeakerEvent {
    int speakerSeat;

    //正在讲话的麦位号
    public int getSpeakerSeat() {
        return speakerSeat;
    }

    public void setSpeakerSeat(int speakerSeat) {
        this.speakerSeat = speakerSeat;
    }
}
