package vchat.faceme.message.view.iv;

import vchat.common.entity.GiftBean;

/**
 * A screen hosting the gift panel: it decides what happens when a gift is picked for a user.
 */
public interface ISendGift {

    void onGiftSend(String targetId, GiftBean giftBean, long userId);
}
