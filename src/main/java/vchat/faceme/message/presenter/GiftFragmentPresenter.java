/*
 * Runs each gift panel request through exec: the fetch happens in a background step and the result
 * reaches the view in onSuccess. fetchGifts is a static helper that the live room and private chat
 * presenters also call, so its never-null result holds for them too. Sending pays for every gift
 * on the server and then reloads the VIP info. Only after both succeed does it post one gift
 * message per gift and refresh the diamond display.
 */
package vchat.faceme.message.presenter;

import androidx.fragment.app.Fragment;

import com.kevin.core.http.net.RestClient;
import com.kevin.core.http.net.RestClientBuilder;

import java.util.ArrayList;

import vchat.common.constant.Values;
import vchat.common.entity.GiftBean;
import vchat.common.entity.response.GiftToolsResponse;
import vchat.common.greendao.user.UserBase;
import vchat.common.im.ImMessageUtily;
import vchat.common.manager.VipManager;
import vchat.common.mvp.ExecPresenter;
import vchat.faceme.message.contract.GiftFragmentContract;

/**
 * The gift panel's data: the gifts, the user's diamonds, and sending gifts to one user (paid on
 * the server, then told to them as gift messages).
 */
public class GiftFragmentPresenter extends GiftFragmentContract.Presenter {

    /** The gifts the server offers, of the given type or of all (null); call off the main thread. */
    static ArrayList<GiftBean> fetchGifts(Integer type) throws Exception {
        RestClientBuilder builder = RestClient.builder();
        builder.setUrl("/xchat.paycenter/payCenterApi/getGiftTools");
        if (type != null) {
            builder.putBodyParam("type", type);
        }
        ArrayList<GiftBean> list = builder.syncClient(GiftToolsResponse.class).create().getList();
        // A response without a list yields an empty list, so showGifts never receives null from
        // this path.
        return list != null ? list : new ArrayList<>();
    }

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
        // The loading state is set synchronously, before exec queues the fetch.
        view.showLoading();
        exec(new ExecPresenter.Exec<ArrayList<GiftBean>>(false) {
            @Override
            protected ArrayList<GiftBean> doInBackground() throws Exception {
                return fetchGifts(null);
            }

            @Override
            protected void onSuccess(ArrayList<GiftBean> gifts) {
                view.showGifts(gifts);
            }
        });
    }

    @Override
    public void sendGift(Fragment fragment, final ArrayList<GiftBean> giftBeans, final UserBase toUserDetail) {
        exec(new ExecPresenter.Exec<VipManager.VipInfo>() {
            @Override
            protected VipManager.VipInfo doInBackground() throws Exception {
                // Each gift is paid with quantity 1 in its own call. A throw ends doInBackground,
                // so the gifts after it are not paid and no messages are sent.
                for (GiftBean gift : giftBeans) {
                    VipManager.Companion.getInstanceLazy().sendGift(toUserDetail.getUserId(), gift.getId(), 1);
                }
                // The VIP info is read after all the payments, so the diamonds it carries reflect
                // them.
                return VipManager.Companion.getInstanceLazy().getVipInfo();
            }

            @Override
            protected void onSuccess(VipManager.VipInfo vipInfo) {
                for (GiftBean gift : giftBeans) {
                    // Each message uses the private conversation type and the recipient's IM id,
                    // and passes null as the callback.
                    ImMessageUtily.getInstance().sendGiftMessage(Values.privateType, toUserDetail, toUserDetail.getRyId(),
                            gift.getId(), gift.getGitfName(), gift.getGiftUrl(), gift.getGiftPrice(), gift.getIsEffect(),
                            gift.getEffectUrl(), null);
                }
                view.showVipInfo(vipInfo);
            }
        });
    }
}
