/*
 * Fallback provider for view type -1. It inflates `item_roomunknown` and binds nothing, so every
 * such row shows only the layout's static content.
 */
package vchat.faceme.message.room.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;

import vchat.common.im.bean.RoomMessage;
import vchat.faceme.message.R;

public class RoomUnknownProvider extends BaseItemProvider<RoomMessage, BaseViewHolder> {
    @Override
    public int viewType() {
        return -1;
    }

    @Override
    public int layout() {
        return R.layout.item_roomunknown;
    }

    @Override
    public void convert(BaseViewHolder helper, RoomMessage item, int position) {

    }
}
