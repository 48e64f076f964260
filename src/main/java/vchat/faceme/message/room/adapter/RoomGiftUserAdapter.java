/*
 * Binds the gift-target picker rows. Each PopupBean shows a remote image when its URL is non-empty
 * and a local drawable otherwise, and each row is numbered from 1. The row whose adapter position
 * equals RoomGiftUserManager's selected position gets the focus frame and a red number. Every
 * other row gets black text and no frame.
 */
package vchat.faceme.message.room.adapter;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.kevin.core.imageloader.FaceImageView;

import java.util.List;

import vchat.common.entity.PopupBean;
import vchat.faceme.message.R;
import vchat.faceme.message.utily.RoomGiftUserManager;

public class RoomGiftUserAdapter extends BaseQuickAdapter<PopupBean, BaseViewHolder> {

    public RoomGiftUserAdapter(@Nullable List<PopupBean> data) {
        super(R.layout.item_room_gift_user, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PopupBean item) {
        FaceImageView popImage = helper.getView(R.id.pop_image);
        AppCompatImageView appCompatImageView = helper.getView(R.id.iv_bg);
        AppCompatTextView appCompatTextView = helper.getView(R.id.tv_number);
        if (!TextUtils.isEmpty(item.getImageUrl())) {
            popImage.reset();
            popImage.loadUrl(item.getImageUrl());
        } else {
            popImage.reset();
            popImage.loadResource(item.getImgRes());
        }

        // Position plus one, so the first row shows 1.
        appCompatTextView.setText(helper.getAdapterPosition() + 1 + "");
        if (RoomGiftUserManager.getInstance().getSelectedPosition() == helper.getAdapterPosition()) {
            appCompatImageView.setImageResource(R.drawable.adventure_game_item_focus);
            appCompatTextView.setTextColor(ContextCompat.getColor(mContext, R.color.common_red));
        } else {
            appCompatTextView.setTextColor(ContextCompat.getColor(mContext, R.color.common_black));
            // Resource 0 clears the frame. Both branches set the colour and the image, so a
            // recycled row does not keep the highlight.
            appCompatImageView.setImageResource(0);
        }
    }

}
