/*
 * Records a gift sent in a room: sender and receiver RoomUsers, room id, seat id, count and the
 * RoomGift, with plain accessors.
 */
package vchat.common.entity;

public class ComboGift {
    RoomUser fromUser;
    RoomUser toUser;
    long roomId;
    int seatId;
    int count;
    RoomGift giftBean;

    /**
     * Static helper that builds a new RoomGift from a GiftBean by copying the effect URL, price,
     * gift URL, name, id, effect flag and combo support. It does not attach the result to any
     * ComboGift instance. giftBean must not be null.
     */
    public static RoomGift getFromGiftBean(GiftBean giftBean) {
        RoomGift roomGift = new RoomGift();
        roomGift.setEffectUrl(giftBean.getEffectUrl());
        roomGift.setGiftPrice(giftBean.getGiftPrice());
        roomGift.setGiftUrl(giftBean.getGiftUrl());
        roomGift.setGitfName(giftBean.getGitfName());
        roomGift.setId(giftBean.getId());
        roomGift.setIsEffect(giftBean.getIsEffect());
        roomGift.setComboSupport(giftBean.getComboSupport());
        return roomGift;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public RoomUser getFromUser() {
        return fromUser;
    }

    public void setFromUser(RoomUser fromUser) {
        this.fromUser = fromUser;
    }

    public RoomGift getGiftBean() {
        return giftBean;
    }

    public void setGiftBean(RoomGift giftBean) {
        this.giftBean = giftBean;
    }

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public int getSeatId() {
        return seatId;
    }

    public void setSeatId(int seatId) {
        this.seatId = seatId;
    }

    public RoomUser getToUser() {
        return toUser;
    }

    public void setToUser(RoomUser toUser) {
        this.toUser = toUser;
    }
}
