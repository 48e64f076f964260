package vchat.faceme.message.contract;

import vchat.common.mvp.ForegroundPresenter;

/**
 * Presenter base for the gift screen, bound to GiftContract$View.
 */
public abstract class GiftContract$Presentr extends ForegroundPresenter<GiftContract$View> {
}
