/*
 * Loads the data for a room's gift panel and sends gifts from it, each through an
 * ExecPresenter.Exec task. In each task, doInBackground does the fetch or the sends, and onSuccess
 * hands the result to the view. Three results reach the view: the VIP info, the gift list from
 * GiftFragmentPresenter.fetchGifts, and, after gifts are sent, the VIP info read again. The
 * giftsLoaded flag links loadGifts to refreshGifts, so a refresh only repeats a load that has
 * already succeeded.
 */
package vchat.faceme.message.presenter;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import vchat.common.entity.GiftBean;
import vchat.common.manager.VipManager;
import vchat.common.mvp.ExecPresenter;
import vchat.faceme.message.contract.RoomGiftFragmentContract;

/**
 * The room gift panel's data: the gifts and the user's diamonds; sending pays each gift to one
 * room user on the server.
 */
public class RoomGiftFragmentPresenter extends RoomGiftFragmentContract.Presenter {

    /**
     * Set to true only in loadGifts' onSuccess and never cleared, so once one load succeeds it
     * stays true for this presenter's life.
     */
    private boolean giftsLoaded;

    @Override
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

    @Override
    public void loadGifts() {
        view.showLoading();
        exec(new ExecPresenter.Exec<ArrayList<GiftBean>>(false) {
            @Override
            protected ArrayList<GiftBean> doInBackground() throws Exception {
                return GiftFragmentPresenter.fetchGifts(null);
            }

            @Override
            protected void onSuccess(ArrayList<GiftBean> gifts) {
                giftsLoaded = true;
                view.showGifts(gifts);
            }
        });
    }

    @Override
    public void sendGift(Fragment fragment, final int user, final ArrayList<GiftBean> gift) {
        exec(new ExecPresenter.Exec<VipManager.VipInfo>() {
            @Override
            protected VipManager.VipInfo doInBackground() throws Exception {
                // Sends one request per bean, each with a count of 1, in list order, so a list
                // holding the same gift twice pays for it twice. If a send throws, the later beans
                // are not sent and getVipInfo below is not reached in this task.
                for (GiftBean bean : gift) {
                    VipManager.Companion.getInstanceLazy().sendGift(user, bean.getId(), 1);
                }
                // Read only after the loop, so the view receives the VIP info as it stands after
                // every send has gone through.
                return VipManager.Companion.getInstanceLazy().getVipInfo();
            }

            @Override
            protected void onSuccess(VipManager.VipInfo vipInfo) {
                view.showVipInfo(vipInfo);
            }
        });
    }

    @Override
    public void refreshGifts() {
        // Before any load has succeeded this does nothing, which leaves the first load to an
        // explicit loadGifts call.
        if (giftsLoaded) {
            loadGifts();
        }
    }
}
