/*
 * Binds recommended groups to rows showing the name, an optional message, a Join button and a
 * group image. When the group has no avatar URL, a combined image is built from its members'
 * avatars instead.
 */
package vchat.faceme.message.view.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.kevin.core.imageloader.FaceImageView;

import java.util.ArrayList;
import java.util.List;

import vchat.common.entity.response.RecommendGroup;
import vchat.common.util.AvatarGenerator;
import vchat.faceme.message.R;

public class RecommendGroupAdapter extends BaseQuickAdapter<RecommendGroup,BaseViewHolder> {
    public RecommendGroupAdapter(List<RecommendGroup> datas) {
        super(R.layout.layout_item_recommend_group, datas);
    }

    /**
     * Collects each member's avatar in list order and returns an empty array when the member list
     * is null. The caller must make sure group info is non-null.
     */
    private String[] getMemberAvatars(RecommendGroup item){
        List<String> strings = new ArrayList<>();
        RecommendGroup.GroupInfoBean groupInfo = item.getGroupInfo();
        if(groupInfo.getMembers()!=null){
            for(int i=0;i<groupInfo.getMembers().size();i++){
                strings.add(groupInfo.getMembers().get(i).getAvatar());
            }
        }
        return strings.toArray(new String[0]);
    }
    @Override
    protected void convert(BaseViewHolder helper, RecommendGroup item) {
        // Rows whose group info is null are left unbound.
        if(item.getGroupInfo()!=null) {
            // Join clicks go to the adapter's child click listener. A getIsIn() value of 0 means
            // not joined, so the label reads Join; any other value reads Joined.
            helper.setText(R.id.name, item.getGroupInfo().getName()).setText(R.id.content, item.getMessage()).addOnClickListener(R.id.join).setText(R.id.join, item.getIsIn() == 0 ? "Join" : "Joined");
            // Groups already joined get a disabled button, so clicks only arrive for Join.
            helper.getView(R.id.join).setEnabled(item.getIsIn() == 0);

            if(TextUtils.isEmpty(item.getMessage())){
                helper.getView(R.id.content).setVisibility(View.GONE);
            }else {
                helper.getView(R.id.content).setVisibility(View.VISIBLE);
            }
            // Without a group avatar, build one from the member avatars
            if (item.getGroupInfo() != null && !TextUtils.isEmpty(item.getGroupInfo().getAvatar()))
                ((FaceImageView) helper.getView(R.id.image)).loadUrl(item.getGroupInfo().getAvatar());
            else
                AvatarGenerator.showCombinedAvatar(mContext, (FaceImageView) helper.getView(R.id.image), getMemberAvatars(item));
        }
    }

}
