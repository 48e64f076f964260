/*
 * Binds gift entries to cells that show the gift image and its price as text.
 */
package vchat.faceme.message.view.adapter;

import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.kevin.core.imageloader.FaceImageView;

import vchat.common.entity.GiftBean;
import vchat.faceme.message.R;

public class GuideGiftAdapter extends BaseQuickAdapter<GiftBean, BaseViewHolder> {
    public GuideGiftAdapter() {
        super(R.layout.item_guide_gift);
    }

    @Override
    protected void convert(BaseViewHolder helper, GiftBean item) {
        FaceImageView giftIcon = (FaceImageView) helper.getView(R.id.gift_icon);
        TextView giftCost = (AppCompatTextView) helper.getView(R.id.gift_cost);
        // A light grey fill shows in the icon until the gift image URL has loaded.
        giftIcon.placeholder(new ColorDrawable(0xfff5f5f5));
        giftIcon.loadUrl(item.getGiftUrl());
        // The price is converted to a string so that the number itself is displayed.
        giftCost.setText(String.valueOf(item.getGiftPrice()));
    }
}
