package vchat.faceme.message.contract;

import java.util.ArrayList;

import vchat.common.entity.GiftBean;
import vchat.common.manager.VipManager;
import vchat.common.mvp.ForegroundView;

/**
 * Room gift panel showing VIP info, gifts and loading.
 */
public interface RoomGiftFragmentContract$View extends ForegroundView {

  void showVipInfo(VipManager.VipInfo vipInfo);

  void showGifts(ArrayList<GiftBean> giftBeans);

  void showLoading();

}
