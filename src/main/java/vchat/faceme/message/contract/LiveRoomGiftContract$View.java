package vchat.faceme.message.contract;

import java.util.ArrayList;

import vchat.common.entity.GiftBean;
import vchat.common.manager.VipManager;
import vchat.common.mvp.ForegroundView;

/**
 * Live room gift panel, with separate loading and progress-hide calls.
 */
public interface LiveRoomGiftContract$View extends ForegroundView {

  void showVipInfo(VipManager.VipInfo vipInfo);

  void showGifts(ArrayList<GiftBean> newGifts);

  void showLoading();

  void hideProgress();
}
