/*
 * Shows a grid of gifts, each with its icon, its price as text and a selection indicator that is
 * hidden on every bind.
 */
package vchat.faceme.message.view.adapter;

import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.kevin.core.imageloader.FaceImageView;

import vchat.common.entity.GiftBean;
import vchat.faceme.message.R;

public class GiftAdapter extends BaseQuickAdapter<GiftBean, BaseViewHolder> {
    /**
     * The size argument is accepted but this constructor does not read it.
     */
    public GiftAdapter(int size) {
        super(R.layout.item_gift);

    }

    @Override
    protected void convert(BaseViewHolder helper, GiftBean item) {
        FaceImageView imageView = helper.getView(R.id.gift_icon);
        AppCompatTextView appCompatTextView = helper.getView(R.id.gift_cost);
        AppCompatImageView imageView1 = helper.getView(R.id.selected_indicate);
        // A light gray fill is shown until the gift icon finishes loading.
        imageView.setPlaceholderDrawable(new ColorDrawable(0xFFF5F5F5));
        imageView.loadUrl(item.getGiftUrl());
        appCompatTextView.setText(String.valueOf(item.getGiftPrice()));
        imageView1.setVisibility(View.GONE);


    }
}
