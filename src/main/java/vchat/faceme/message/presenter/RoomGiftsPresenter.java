package vchat.faceme.message.presenter;

import com.blankj.utilcode.util.SPUtils;

import vchat.common.entity.ComboGift;
import vchat.common.manager.VipManager;
import vchat.common.mvp.ExecPresenter;
import vchat.common.voice.manager.RoomGiftSendManager;
import vchat.faceme.message.contract.RoomGiftContract;

/**
 * Sends a room gift to a seat's user on the server; once it is paid for, the gift joins the room's
 * messages and the diamonds left are loaded again.
 */
public class RoomGiftsPresenter extends RoomGiftContract.Presentr {

    public void sendComboGift(final ComboGift comboGift) {
        exec(new ExecPresenter.Exec<ComboGift>() {
            @Override
            protected ComboGift doInBackground() throws Exception {
                RoomGiftSendManager.getInstance().sendGiftRequest(comboGift);
                VipManager.Companion.getInstanceLazy().reloadVipInfo();
                return comboGift;
            }

            @Override
            protected void onSuccess(ComboGift sent) {
                RoomGiftSendManager.getInstance().addGiftMessage(sent);
                view.hideProgress();
            }
        });
    }

    /** The first-recharge offer as last stored, with the user's diamonds loaded again. */
    public void refreshFirstPayState() {
        exec(new ExecPresenter.Exec<Boolean>(false) {
            @Override
            protected Boolean doInBackground() throws Exception {
                VipManager.Companion.getInstanceLazy().reloadVipInfo();
                return SPUtils.getInstance().getBoolean("is_first_pay", false);
            }

            @Override
            protected void onSuccess(Boolean firstPay) {
                view.setFirstPay(firstPay);
            }
        });
    }
}
