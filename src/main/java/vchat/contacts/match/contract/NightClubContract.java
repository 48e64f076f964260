package vchat.contacts.match.contract;

import vchat.common.entity.NightClubConfig;
import vchat.common.entity.ProductInfo;
import vchat.common.manager.VipManager;
import vchat.common.mvp.ForegroundPresenter;
import vchat.common.mvp.ForegroundView;

public interface NightClubContract {

    /**
     * View contract for the night club screen, with separate empty and no-data states.
     */
    interface View extends ForegroundView {
       void dismissDialog();

       void refreshView();

       void onGotVipInfo(VipManager.VipInfo vipInfo);

       void updateNightClubConfig(NightClubConfig config);

       void showProduct(ProductInfo product);

       void showEmpty();

       void showNoData();
    }

    /**
     * Presenter for the night club screen; adds no members to ForegroundPresenter.
     */
    abstract class Presenter extends ForegroundPresenter<View> {}
}
