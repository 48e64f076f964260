/*
 * Shows an image message in the shared image layout, under view type 2, and leaves the media-info
 * field empty.
 */
package vchat.faceme.message.provider;

import com.chad.library.adapter.base.BaseViewHolder;

import android.net.Uri;

import com.kevin.core.imageloader.FaceImageView;

import vchat.common.greendao.im.ImImageBean;
import vchat.common.im.bean.DisplayMessage;
import vchat.faceme.message.R;
import vchat.faceme.message.provider.base.BaseMessageItemProvider;

/**
 * An image: the sent file while it is local, else the uploaded one.
 */
public class ImageItemProvider extends BaseMessageItemProvider {

    public ImageItemProvider(IDataGet dataGet) {
        super(dataGet);
    }

    @Override
    public int viewType() {
        return 2;
    }

    @Override
    public int layout() {
        return R.layout.message_item_image;
    }

    @Override
    protected void convertContent(BaseViewHolder helper, DisplayMessage message, int position) {
        ImImageBean image = (ImImageBean) message.getContent();
        FaceImageView view = helper.getView(R.id.message_image);
        // The media URL is preferred whenever it is non-null, and the local path is used only when
        // it is null. If both are null, the next line loads an empty string.
        Uri uri = image.getMediaUrl() != null ? image.getMediaUrl() : image.getLocalPath();
        view.setImageUrl(uri == null ? "" : uri.toString());
        // Cleared on every bind because the same layout's info field holds a name for gifts and a
        // length for videos, and a recycled row would otherwise keep that text.
        helper.setText(R.id.message_media_info, "");
    }
}
