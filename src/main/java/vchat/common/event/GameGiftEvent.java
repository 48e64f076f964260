/*
 * Carries an int gift id, zero by default, through a getter and setter.
 */
package vchat.common.event;

/**
 * 游戏礼物赠送
 */
public class GameGiftEvent {
    private int giftId;

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }
}
