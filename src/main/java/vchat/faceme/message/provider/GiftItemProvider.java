/*
 * Shows a gift message in the shared image layout, under view type 131: the gift's picture, and
 * its name in the media-info field.
 */
package vchat.faceme.message.provider;

import com.chad.library.adapter.base.BaseViewHolder;

import android.net.Uri;

import com.kevin.core.imageloader.FaceImageView;

import vchat.common.greendao.im.ImGiftBean;
import vchat.common.im.bean.DisplayMessage;
import vchat.faceme.message.R;
import vchat.faceme.message.provider.base.BaseMessageItemProvider;

/**
 * A gift: its picture and name.
 */
public class GiftItemProvider extends BaseMessageItemProvider {

    public GiftItemProvider(IDataGet dataGet) {
        super(dataGet);
    }

    @Override
    public int viewType() {
        return 131;
    }

    @Override
    public int layout() {
        return R.layout.message_item_image;
    }

    @Override
    protected void convertContent(BaseViewHolder helper, DisplayMessage message, int position) {
        ImGiftBean gift = (ImGiftBean) message.getContent();
        FaceImageView view = helper.getView(R.id.message_image);
        Uri uri = gift.uri;
        // A null uri becomes an empty string rather than being passed on as null.
        view.setImageUrl(uri == null ? "" : uri.toString());
        // The media-info field, which holds a length for video messages, holds the gift's name
        // here.
        helper.setText(R.id.message_media_info, gift.giftName);
    }
}
