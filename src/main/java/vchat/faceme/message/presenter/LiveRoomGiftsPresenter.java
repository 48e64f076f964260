/*
 * Follows GiftFragmentPresenter's pattern for the live room panel: VIP info and gifts are fetched
 * in exec background steps and shown on success. The gift list is filtered by type through the
 * shared fetchGifts. Sending pays for one gift, reloads the VIP info, then shows it and hides the
 * progress indicator. Unlike the chat panel, it posts no gift message.
 */
package vchat.faceme.message.presenter;

import java.util.ArrayList;

import vchat.common.entity.GiftBean;
import vchat.common.greendao.user.UserBase;
import vchat.common.manager.VipManager;
import vchat.common.mvp.ExecPresenter;
import vchat.faceme.message.contract.LiveRoomGiftContract;

/**
 * The live room gift panel's data: the gifts of a kind, the user's diamonds, and one gift paid
 * to the user it is for.
 */
public class LiveRoomGiftsPresenter extends LiveRoomGiftContract.Presentr {

    public void loadVipInfo() {
        exec(new ExecPresenter.Exec<VipManager.VipInfo>(false) {
            @Override
            protected VipManager.VipInfo doInBackground() throws Exception {
                return VipManager.Companion.getInstanceLazy().getVipInfo();
            }

            @Override
            protected void onSuccess(VipManager.VipInfo vipInfo) {
                view.showVipInfo(vipInfo);
            }
        });
    }

    public void loadGifts(final int giftType) {
        view.showLoading();
        exec(new ExecPresenter.Exec<ArrayList<GiftBean>>(false) {
            @Override
            protected ArrayList<GiftBean> doInBackground() throws Exception {
                // giftType is boxed to a non-null Integer, so fetchGifts always adds the type
                // parameter on this path.
                return GiftFragmentPresenter.fetchGifts(giftType);
            }

            @Override
            protected void onSuccess(ArrayList<GiftBean> gifts) {
                view.showGifts(gifts);
            }
        });
    }

    public void sendGift(final GiftBean gift, int giftType, final UserBase giftUser, int roomId, int fromType) {
        exec(new ExecPresenter.Exec<VipManager.VipInfo>() {
            @Override
            protected VipManager.VipInfo doInBackground() throws Exception {
                // The quantity is fixed at 1. A throw here skips the VIP reload and onSuccess.
                VipManager.Companion.getInstanceLazy().sendGift(giftUser.getUserId(), gift.getId(), 1);
                return VipManager.Companion.getInstanceLazy().getVipInfo();
            }

            @Override
            protected void onSuccess(VipManager.VipInfo vipInfo) {
                view.showVipInfo(vipInfo);
                // hideProgress runs here, after the diamond display is updated.
                view.hideProgress();
            }
        });
    }
}
