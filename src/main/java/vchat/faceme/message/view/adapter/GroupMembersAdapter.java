/*
 * Binds group members to grid cells whose avatar acts as a button. A member with memberLevel 1
 * shows an add icon and one with level 2 a reduce icon. Each of these opens the group chat option
 * screen with the stored group id and option 2 or 3. Any other member shows their own avatar and
 * opens their contact detail. The two setters only store state that is read later, when cells are
 * bound or clicked.
 */
package vchat.faceme.message.view.adapter;

import android.view.View;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.kevin.core.imageloader.FaceImageView;

import java.util.List;

import vchat.common.provider.ProviderFactory;
import vchat.faceme.message.R;
import vchat.faceme.message.bean.MemberInfo;

public class GroupMembersAdapter extends BaseQuickAdapter<MemberInfo,BaseViewHolder> {
    /**
     * Stays 0 until setGroupId is called, and is sent with both add and reduce navigation.
     */
    private long groupId;
    private boolean nameVisible;
    public GroupMembersAdapter(List<MemberInfo> datas) {
        super(R.layout.layout_item_group_member, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, MemberInfo item) {
        helper.setText(R.id.name,item.nickname);
        // Visibility is set in both branches because holders are reused, so a cell must not keep
        // the state left by a previous bind.
        if(nameVisible){
            helper.getView(R.id.name).setVisibility(View.VISIBLE);
        }else {
            helper.getView(R.id.name).setVisibility(View.GONE);
        }

        if(item.memberLevel==1){
            FaceImageView  imageView = helper.getView(R.id.avatar);
            // Each branch clears any pending image request first, so a reused cell does not show
            // an image meant for another member.
            imageView.resetRequest();
            imageView.loadResource(R.mipmap.message_add);
            // Every branch sets a listener, which replaces the one left on this view by an earlier
            // bind.
            helper.getView(R.id.avatar).setOnClickListener(this::onAddClick);
        }else if(item.memberLevel==2){
            FaceImageView  imageView = helper.getView(R.id.avatar);
            imageView.resetRequest();
            imageView.loadResource(R.mipmap.message_reduce);
            helper.getView(R.id.avatar).setOnClickListener(this::onReduceClick);
        }else {
            FaceImageView  imageView = helper.getView(R.id.avatar);
            // Only real member avatars are sized to 49 dp square before the URL loads.
            imageView.resize(SizeUtils.dp2px(49f), SizeUtils.dp2px(49f));
            imageView.resetRequest();
            imageView.loadUrl(item.avatarUrl);

            helper.getView(R.id.avatar).setOnClickListener(view -> {
                ProviderFactory.getInstance().getRelationProvider().updateRelation(item.userId,5);
                Postcard card =  ARouter.getInstance().build("/contacts/detail");
                card.withLong("user_id",item.userId);
                card.navigation();
            });
        }

    }
    private void onReduceClick(View view) {
        Postcard card = ARouter.getInstance().build("/contacts/group/chat/option");
        card.withInt("group_chat_option",3);
        card.withLong("group_chat_groupid",groupId);
        card.navigation();
    }

    private void onAddClick(View view) {
        Postcard card = ARouter.getInstance().build("/contacts/group/chat/option");
        card.withInt("group_chat_option",2);
        card.withLong("group_chat_groupid",groupId);
        card.navigation();
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setNameVisible(boolean nameVisible) {
        this.nameVisible = nameVisible;
    }
}
