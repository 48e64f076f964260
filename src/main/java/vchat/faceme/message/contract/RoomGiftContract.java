package vchat.faceme.message.contract;

import vchat.common.mvp.ForegroundPresenter;
import vchat.common.mvp.ForegroundView;

public interface RoomGiftContract {

    /**
     * Presenter base for room gifts.
     */
    abstract class Presentr extends ForegroundPresenter<View> {

    }

    /**
     * Shows or hides the first-pay offer and hides progress.
     */
    interface View extends ForegroundView {

        void setFirstPay(boolean firstPay);

        void hideProgress();
    }
}
