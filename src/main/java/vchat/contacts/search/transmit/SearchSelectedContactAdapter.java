/*
 * Shows the avatar of each selected forwarding target in the horizontal strip. A source of 1 means
 * a single contact, whose thumbnail is loaded as a circle with the default avatar as placeholder;
 * any other source is drawn as a group avatar through AvatarGenerator.
 */
package vchat.contacts.search.transmit;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.kevin.core.app.KlCore;
import com.kevin.core.imageloader.FaceImageView;

import java.util.List;

import vchat.common.entity.SearchTransmitBean;
import vchat.common.greendao.user.UserBase;
import vchat.common.util.AvatarGenerator;
import vchat.contacts.R;

public class SearchSelectedContactAdapter extends BaseQuickAdapter<SearchTransmitBean, BaseViewHolder> {

    public SearchSelectedContactAdapter(@Nullable List<SearchTransmitBean> data) {
        super(R.layout.contacts_item_selected_contact, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchTransmitBean item) {
        if(item.source == 1){
            FaceImageView faceImageView = helper.getView(R.id.iv_head);
            UserBase contactBean = item.contactBean;
            faceImageView.setPlaceholderRes(R.drawable.default_avatar);
            faceImageView.asCircle();
            faceImageView.load(contactBean.getThumbnailAvatar());
        }else{
            AvatarGenerator.updateGroupAvatar(KlCore.getAppContext(), (FaceImageView) helper.getView(R.id.iv_head), item.group);
        }
    }
}
