package vchat.faceme.message.contract;

import java.util.ArrayList;

import vchat.common.entity.GiftBean;
import vchat.common.manager.VipManager;
import vchat.common.mvp.ForegroundView;

/**
 * Shows VIP status and gifts, and displays loading while a fetch runs.
 */
public interface GiftFragmentContract$View extends ForegroundView {

  void showVipInfo(VipManager.VipInfo vipInfo);

  void showGifts(ArrayList<GiftBean> giftBeans);

  void showLoading();

}
