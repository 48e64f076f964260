/*
 * Shows a list of group chats, each with its display name and an avatar built from the group's
 * info.
 */
package vchat.faceme.message.view.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.kevin.core.imageloader.FaceImageView;

import java.util.List;

import vchat.common.model.GroupChatInfo;
import vchat.common.util.AvatarGenerator;
import vchat.faceme.message.R;

public class GroupAdapter extends BaseQuickAdapter<GroupChatInfo, BaseViewHolder> {

    public GroupAdapter(List<GroupChatInfo> data) {
        super(R.layout.layout_item_group, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupChatInfo item) {
        helper.setText(R.id.name, item.getDisplayName());
        FaceImageView imageView = helper.getView(R.id.image);
        // The avatar is set on the image view from the group info, using the adapter's context,
        // instead of being loaded from a single URL here.
        AvatarGenerator.updateGroupAvatar(mContext, imageView, item);
    }


}
