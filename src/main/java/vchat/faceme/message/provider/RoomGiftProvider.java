package vchat.faceme.message.provider;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.ScreenUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.kevin.core.imageloader.FaceImageView;

import vchat.common.entity.GiftBean;
import vchat.faceme.message.R;

/**
 * A gift of the room's gift list (RoomGiftListAdapter's view type 0): its icon and price; the
 * list holds perRow gifts a row, each as wide as its share of the screen.
 */
public class RoomGiftProvider extends BaseItemProvider<GiftBean, BaseViewHolder> {

    private final int perRow;

    public RoomGiftProvider(int perRow) {
        this.perRow = Math.max(1, perRow);
    }

    @Override
    public int viewType() {
        return 0;
    }

    @Override
    public int layout() {
        return R.layout.item_gift;
    }

    @Override
    public void convert(BaseViewHolder helper, GiftBean data, int position) {
        ViewGroup.LayoutParams params = helper.itemView.getLayoutParams();
        if (params != null) {
            params.width = ScreenUtils.getScreenWidth() / perRow;
            helper.itemView.setLayoutParams(params);
        }
        FaceImageView icon = helper.getView(R.id.gift_icon);
        icon.setPlaceholderDrawable(new ColorDrawable(0xFFF5F5F5));
        icon.loadUrl(data.getGiftUrl());
        helper.setText(R.id.gift_cost, String.valueOf(data.getGiftPrice()));
        helper.getView(R.id.selected_indicate).setVisibility(View.GONE);
    }
}
