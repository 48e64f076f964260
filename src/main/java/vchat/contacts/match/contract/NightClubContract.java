package vchat.contacts.match.contract;

import vchat.common.entity.NightClubConfig;
import vchat.common.entity.ProductInfo;
import vchat.common.manager.VipManager;
import vchat.common.mvp.ForegroundPresenter;
import vchat.common.mvp.ForegroundView;

public interface NightClubContract {

    /**
     * Presenter for the night club screen; adds no members to ForegroundPresenter.
     */
    public abstract static class Presenter extends ForegroundPresenter<View> {}

    /**
     * View contract for the night club screen, with separate empty and no-data states.
     */
    public interface View extends ForegroundView {
       void dismissDialog();

       void refreshView();

       void showVipInfo(VipManager.VipInfo vipInfo);

       void showConfig(NightClubConfig config);

       void showProduct(ProductInfo product);

       void showEmpty();

       void showNoData();
    }
}
