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
     * Turns gifting on or off and hides progress.
     */
    interface View extends ForegroundView {

        void setGiftEnabled(boolean enabled);

        void hideProgress();
    }
}
