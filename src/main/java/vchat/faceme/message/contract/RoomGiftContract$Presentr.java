package vchat.faceme.message.contract;

import vchat.common.mvp.ForegroundPresenter;

/**
 * Presenter base for room gifts.
 */
public abstract class RoomGiftContract$Presentr
    extends ForegroundPresenter<RoomGiftContract$View> {

}
