package vchat.faceme.message.contract;

import java.util.ArrayList;

import vchat.common.entity.GiftBean;
import vchat.common.manager.VipManager;
import vchat.common.mvp.ForegroundPresenter;
import vchat.common.mvp.ForegroundView;

public interface LiveRoomGiftContract {

    /**
     * Presenter base for live room gifts.
     */
    public abstract static class Presentr
        extends ForegroundPresenter<View> {

    }

    /**
     * Live room gift panel, with separate loading and progress-hide calls.
     */
    public interface View extends ForegroundView {

      void showVipInfo(VipManager.VipInfo vipInfo);

      void showGifts(ArrayList<GiftBean> newGifts);

      void showLoading();

      void hideProgress();
    }
}
