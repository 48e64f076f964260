package vchat.faceme.message.contract;

import androidx.fragment.app.Fragment;
import java.util.ArrayList;
import vchat.common.entity.GiftBean;
import vchat.common.greendao.user.UserBase;
import vchat.common.manager.VipManager;
import vchat.common.mvp.ForegroundPresenter;
import vchat.common.mvp.ForegroundView;

public interface GiftFragmentContract {

    /**
     * Presenter for the gift panel: it loads VIP info and gifts and sends the selected gifts to one
     * user.
     */
    public abstract static class Presenter
        extends ForegroundPresenter<View> {
      public abstract void loadVipInfo();

      public abstract void loadGifts();

      /**
       * Sends a list of gifts in one call to the user given as the recipient.
       */
      public abstract void sendGift(Fragment fragment, ArrayList<GiftBean> giftBeans,
          UserBase toUserDetail);
    }

    /**
     * Shows VIP status and gifts, and displays loading while a fetch runs.
     */
    public interface View extends ForegroundView {

      void showVipInfo(VipManager.VipInfo vipInfo);

      void showGifts(ArrayList<GiftBean> giftBeans);

      void showLoading();

    }
}
