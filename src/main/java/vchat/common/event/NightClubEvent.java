/*
 * Groups a sender and a receiver UserBase with a GiftBean, an int count and an int type, and start
 * and end times stored as longs. Each of the seven fields has a plain getter and setter and starts
 * at null or zero, so a reader gets defaults for any value the producer did not set.
 */
package vchat.common.event;

import vchat.common.entity.GiftBean;
import vchat.common.greendao.user.UserBase;

public class NightClubEvent {

    UserBase sender;
    UserBase receiver;
    GiftBean gift;
    int count;
    int type;
    /**
     * Start and end times are independent longs; the class does not check that the end comes after
     * the start.
     */
    long startTime;
    long endTime;

    public long getStartTime() {
        return startTime;
    }

    public UserBase getReceiver() {
        return receiver;
    }

    public GiftBean getGift() {
        return gift;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getType() {
        return type;
    }

    public UserBase getSender() {
        return sender;
    }

    public int getCount() {
        return count;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setReceiver(UserBase receiver) {
        this.receiver = receiver;
    }

    public void setGift(GiftBean gift) {
        this.gift = gift;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSender(UserBase sender) {
        this.sender = sender;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void handleType(int type) {}

    public void handleSender(UserBase userBase) {}
}
