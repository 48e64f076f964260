package vchat.faceme.message.contract;

import androidx.fragment.app.Fragment;
import java.util.ArrayList;
import vchat.common.entity.GiftBean;
import vchat.common.manager.VipManager;
import vchat.common.mvp.ForegroundPresenter;
import vchat.common.mvp.ForegroundView;

public interface RoomGiftFragmentContract {

    /**
     * Room gift presenter. The recipient is given as an int here, not as a user object.
     */
    public abstract static class Presenter
        extends ForegroundPresenter<View> {
      public abstract void loadVipInfo();

      public abstract void loadGifts();

      public abstract void sendGift(Fragment fragment, int user, ArrayList<GiftBean> gift);

      /**
       * Reloads the gifts after they are first loaded.
       */
      public abstract void refreshGifts();

    }

    /**
     * Room gift panel showing VIP info, gifts and loading.
     */
    public interface View extends ForegroundView {

      void showVipInfo(VipManager.VipInfo vipInfo);

      void showGifts(ArrayList<GiftBean> giftBeans);

      void showLoading();

    }
}
