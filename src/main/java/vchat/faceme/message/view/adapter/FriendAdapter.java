/*
 * Shows one row per conversation, with the user's avatar, display name and the text of a tip
 * message, plus a close button whose clicks go to the adapter's child click listener.
 */
package vchat.faceme.message.view.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.kevin.core.imageloader.FaceImageView;

import java.util.List;

import vchat.common.greendao.im.ImInvisibleTipBean;
import vchat.common.greendao.user.UserBase;
import vchat.common.im.bean.DisplayConversation;
import vchat.common.im.bean.DisplayMessage;
import vchat.faceme.message.R;

public class FriendAdapter extends BaseQuickAdapter<DisplayConversation, BaseViewHolder> {
    public FriendAdapter(List<DisplayConversation> data) {
        super(R.layout.item_list_friend, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DisplayConversation item) {
        DisplayMessage message = item.getMessage();
        UserBase user = item.getConversationUser();
        // The conversation's message content must be an ImInvisibleTipBean, otherwise this cast
        // throws.
        ImInvisibleTipBean content = (ImInvisibleTipBean) message.getContent();

        FaceImageView imageView = helper.getView(R.id.image_view);

        // reload the avatar only when the bound user changed
        String tag = (String) imageView.getTag();
        if (tag == null || !tag.equals(user.getThumbnailAvatar())) {
            imageView.setPlaceholderRes(R.drawable.default_avatar);
            imageView.roundAsCircle();
            imageView.loadUrl(user.getThumbnailAvatar());
        }
        // The URL is stored on the view so that the next bind of this holder can tell whether the
        // avatar changed.
        imageView.setTag(user.getThumbnailAvatar());
        UserBase userBase = item.getConversationUser();
        helper.setText(R.id.name, userBase.getShowRemarkName());
        helper.setText(R.id.content, content.data);
        // Close clicks reach the adapter's OnItemChildClickListener instead of the item click
        // listener.
        helper.addOnClickListener(R.id.close);
    }
}
