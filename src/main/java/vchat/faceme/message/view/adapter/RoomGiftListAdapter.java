/*
 * Shows room gifts through one of two item providers, chosen by each gift's type. perRow is passed
 * only to the plain gift provider.
 */
package vchat.faceme.message.view.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;
import com.kevin.core.utils.LogUtil;

import java.util.List;

import vchat.common.entity.GiftBean;
import vchat.faceme.message.provider.RoomGiftPackProvider;
import vchat.faceme.message.provider.RoomGiftProvider;

public class RoomGiftListAdapter extends MultipleItemRvAdapter<GiftBean, BaseViewHolder> {
    RoomGiftProvider giftProvider;
    RoomGiftPackProvider giftPackProvider;
    public RoomGiftListAdapter(@Nullable List<GiftBean> data, int perRow) {
        super(data);
        giftProvider = new RoomGiftProvider(perRow);
        giftPackProvider = new RoomGiftPackProvider();
        // This runs after both providers exist, because finishing initialization registers them
        // through registerItemProvider.
        finishInitialize();
    }

    @Override
    protected int getViewType(GiftBean giftBean) {
        LogUtil.info("dev_tag","type=="+giftBean.getType());
        // Type 1 maps to view type 1 and every other type maps to 0. Each returned value must
        // match the view type of a registered provider.
        if (giftBean.getType() != 1) return 0;
        return 1;
    }


    @Override
    public void registerItemProvider() {
        mProviderDelegate.registerProvider(giftProvider);
        mProviderDelegate.registerProvider(giftPackProvider);
    }
}
