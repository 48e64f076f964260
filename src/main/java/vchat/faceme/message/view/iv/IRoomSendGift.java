package vchat.faceme.message.view.iv;

import vchat.common.entity.GiftBean;

/**
 * A room screen hosting the room gift panel: it sends the picked gift to the chosen seat.
 */
public interface IRoomSendGift {

    void onRoomGiftSent(int count, GiftBean giftBean);
}
