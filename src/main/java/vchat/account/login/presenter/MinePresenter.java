package vchat.account.login.presenter;

import vchat.account.login.contract.MineContract;
import vchat.common.manager.CountryManager;
import vchat.common.manager.VipManager;
import vchat.common.mvp.ForegroundPresenter;
import vchat.common.mvp.LocaleException;
import vchat.common.provider.ProviderFactory;

/**
 * Loads what the Me tab shows besides the user: the country's flag, the count of new visitors and
 * the VIP state with the diamonds.
 */
public class MinePresenter extends ForegroundPresenter<MineContract.View> {

    /** The flag of the user's country; an unknown country shows none. */
    public void loadNationFlag(int nation) {
        exec(new Exec<String>(false) {
            @Override
            protected String doInBackground() {
                CountryManager.Country country = CountryManager.Companion.getInstanceLazy().getCountryMap().get(nation);
                return country == null ? "" : country.getFlag();
            }

            @Override
            protected void onSuccess(String flag) {
                view.showNationFlag(flag);
            }

            @Override
            protected void onError(LocaleException e) {
            }
        });
    }

    /** The recent visitors the user hasn't seen yet. */
    public void loadVisitorCount() {
        exec(new Exec<Long>(false) {
            @Override
            protected Long doInBackground() {
                return ProviderFactory.getInstance().getRelationProvider().countNewVisitors(getStorageContext());
            }

            @Override
            protected void onSuccess(Long count) {
                view.showVisitorCount(count);
            }

            @Override
            protected void onError(LocaleException e) {
            }
        });
    }

    /** VIP days and diamonds; when they can't be had the tab shows no VIP and no diamonds. */
    public void loadVipInfo() {
        exec(new Exec<VipManager.VipInfo>(false) {
            @Override
            protected VipManager.VipInfo doInBackground() {
                return VipManager.Companion.getInstanceLazy().getVipInfo();
            }

            @Override
            protected void onSuccess(VipManager.VipInfo info) {
                view.showVipInfo(info);
            }

            @Override
            protected void onError(LocaleException e) {
                view.showVipInfo(null);
            }
        });
    }
}
