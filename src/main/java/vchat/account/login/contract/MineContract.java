package vchat.account.login.contract;

import vchat.common.manager.VipManager;
import vchat.common.mvp.ForegroundView;

public interface MineContract {

    /**
     * Balance is passed as a long, VIP state as VipInfo.
     */
    interface View extends ForegroundView {

        void showAvatar(String avatar);

        void showVipInfo(VipManager.VipInfo info);

        void showBalance(long balance);
    }
}
