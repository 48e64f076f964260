package vchat.faceme.message.contract;

import vchat.common.entity.ChargeInfo;
import vchat.common.mvp.ForegroundPresenter;
import vchat.common.mvp.ForegroundView;

public interface GiftContract {

    /**
     * Presenter base for the gift screen, bound to View.
     */
    public abstract static class Presentr extends ForegroundPresenter<View> {
    }

    /**
     * Receives charge info for the gift screen.
     */
    public interface View extends ForegroundView {

        void showChargeInfo(ChargeInfo bean);
    }
}
