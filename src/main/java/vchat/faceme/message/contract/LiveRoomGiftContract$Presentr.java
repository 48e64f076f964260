package vchat.faceme.message.contract;

import vchat.common.mvp.ForegroundPresenter;

/**
 * Presenter base for live room gifts.
 */
public abstract class LiveRoomGiftContract$Presentr
    extends ForegroundPresenter<LiveRoomGiftContract$View> {

}
