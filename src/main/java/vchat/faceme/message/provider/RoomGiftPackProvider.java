package vchat.faceme.message.provider;

import android.graphics.drawable.ColorDrawable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.kevin.core.imageloader.FaceImageView;

import vchat.common.entity.GiftBean;
import vchat.faceme.message.R;

/**
 * A gift from the user's pack in the room's gift list (RoomGiftListAdapter's view type 1): its
 * icon, name and how many the user owns.
 */
public class RoomGiftPackProvider extends BaseItemProvider<GiftBean, BaseViewHolder> {

    @Override
    public int viewType() {
        return 1;
    }

    @Override
    public int layout() {
        return R.layout.item_room_gift_pack;
    }

    @Override
    public void convert(BaseViewHolder helper, GiftBean data, int position) {
        FaceImageView icon = helper.getView(R.id.gift_icon);
        icon.setPlaceholderDrawable(new ColorDrawable(0xFFF5F5F5));
        icon.loadUrl(data.getGiftUrl());
        helper.setText(R.id.gift_name, data.getGitfName());
        helper.setText(R.id.gift_count, mContext.getString(R.string.gift_box_item_count, data.getOwn_num()));
    }
}
