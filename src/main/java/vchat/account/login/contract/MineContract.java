package vchat.account.login.contract;

import vchat.common.manager.VipManager;
import vchat.common.mvp.ForegroundView;

public interface MineContract {

    /**
     * The unseen visitor count is passed as a long, VIP state as VipInfo.
     */
    interface View extends ForegroundView {

        void showNationFlag(String flagUrl);

        void showVipInfo(VipManager.VipInfo info);

        void showVisitorCount(long count);
    }
}
