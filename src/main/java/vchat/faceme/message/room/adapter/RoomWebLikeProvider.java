/*
 * Binds link-card room messages (view type 7). The message's `WebLink` supplies an image URL, a
 * title and body text to three views of `item_roomweblink`.
 */
package vchat.faceme.message.room.adapter;

import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.kevin.core.imageloader.FaceImageView;

import vchat.common.entity.WebLink;
import vchat.common.im.bean.RoomMessage;
import vchat.faceme.message.R;

/*
 * 房间链接消息
 */
public class RoomWebLikeProvider extends BaseItemProvider<RoomMessage, BaseViewHolder> {
    @Override
    public int viewType() {
        return 7;
    }

    @Override
    public int layout() {
        return R.layout.item_roomweblink;
    }

    @Override
    public void convert(BaseViewHolder helper, RoomMessage item, int position) {
        FaceImageView logo = helper.getView(R.id.link_image);
        AppCompatTextView title = helper.getView(R.id.link_title);
        AppCompatTextView message = helper.getView(R.id.link_content);
        // The link is used without a null check. Items routed to this type must return a non-null
        // `WebLink`, or the next line throws.
        WebLink weblink = item.getWebLink();
        // The logo is loaded without resetting options or setting a placeholder, unlike the avatar
        // loads in the other providers.
        logo.loadUrl(weblink.getImageUrl());
        title.setText(weblink.getTitle());
        message.setText(weblink.getContent());
    }
}
