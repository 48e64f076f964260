/*
 * Pairs a gift id string with an ImFreeGiftBean. Both start null, and each is set by its own
 * setter with no check linking the two.
 */
package vchat.common.event;

import vchat.common.greendao.im.ImFreeGiftBean;

public class FreeGiftEvent {
    String giftId;
    ImFreeGiftBean gift;

    public ImFreeGiftBean getGift() {
        return gift;
    }

    public String getGiftId() {
        return giftId;
    }

    public void setGift(ImFreeGiftBean gift) {
        this.gift = gift;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }
}
