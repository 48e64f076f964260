/*
 * Shows a video message in the shared image layout, under view type 4: a picture from the video's
 * URI and the video's length as its media info.
 */
package vchat.faceme.message.provider;

import com.chad.library.adapter.base.BaseViewHolder;

import android.net.Uri;

import com.kevin.core.imageloader.FaceImageView;

import vchat.common.greendao.im.ImVideoBean;
import vchat.common.im.bean.DisplayMessage;
import vchat.faceme.message.R;
import vchat.faceme.message.provider.base.BaseMessageItemProvider;

/**
 * A video: its picture and length.
 */
public class VideoItemProvider extends BaseMessageItemProvider {

    public VideoItemProvider(IDataGet dataGet) {
        super(dataGet);
    }

    @Override
    public int viewType() {
        return 4;
    }

    @Override
    public int layout() {
        return R.layout.message_item_image;
    }

    @Override
    protected void convertContent(BaseViewHolder helper, DisplayMessage message, int position) {
        ImVideoBean video = (ImVideoBean) message.getContent();
        FaceImageView view = helper.getView(R.id.message_image);
        // As with images, the media URL wins whenever it is non-null, and the local path is used
        // otherwise; if both are null, an empty string is loaded.
        Uri uri = video.getMediaUrl() != null ? video.getMediaUrl() : video.getLocalPath();
        view.setImageUrl(uri == null ? "" : uri.toString());
        // The duration is printed followed by a double-quote mark, so a duration of 15 shows as
        // 15".
        helper.setText(R.id.message_media_info, video.duration + "\"");
    }
}
