/*
 * Plain holder of an owner id, room id and seat id, with a getter and setter for each; room_id is
 * a long while the other two are ints.
 */
package vchat.common.entity;

public class GotSeatBean {
    int owner_id;
    long room_id;
    int seat_id;

    public int getOwner_id() {
        return owner_id;
    }

    public long getRoom_id() {
        return room_id;
    }

    public int getSeat_id() {
        return seat_id;
    }

    public void setOwner_id(int owner_id) {
        this.owner_id = owner_id;
    }

    public void setRoom_id(long room_id) {
        this.room_id = room_id;
    }

    public void setSeat_id(int seat_id) {
        this.seat_id = seat_id;
    }
}
