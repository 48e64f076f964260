package vchat.faceme.message.presenter;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import vchat.common.manager.UserManager;
import vchat.common.model.GroupChatInfo;
import vchat.common.model.GroupChatMember;
import vchat.common.mvp.ExecPresenter;
import vchat.common.mvp.ForegroundPresenter;
import vchat.common.provider.ProviderFactory;
import vchat.common.provider.group_chat.IGroupChatProvider;
import vchat.faceme.message.bean.MemberInfo;
import vchat.faceme.message.contract.GroupDetailContract;

/**
 * One group's members and settings from the group store; renaming, muting and leaving it through
 * the store.
 */
public class GroupDetailPresenter extends ForegroundPresenter<GroupDetailContract.View> {

    private final IGroupChatProvider groupChatProvider = ProviderFactory.getInstance().getGroupChatProvider();

    /** The group as the store keeps it, else as the server tells it (by its IM id). */
    public void loadGroupDetail(final long groupId, final String targetId) {
        exec(new ExecPresenter.Exec<Pair<GroupChatInfo, List<MemberInfo>>>(false) {
            @Override
            protected Pair<GroupChatInfo, List<MemberInfo>> doInBackground() throws Exception {
                GroupChatInfo<?> info = groupChatProvider.findGroupById(null, groupId, null);
                if (info == null) {
                    info = groupChatProvider.queryGroup(null, targetId);
                }
                return new Pair<>(info, toMembers(info));
            }

            @Override
            protected void onSuccess(Pair<GroupChatInfo, List<MemberInfo>> result) {
                view.showGroupDetail(result.first, result.second);
            }
        });
    }

    /**
     * The members, then the add tile, then the remove tile for the owner alone (the server lets
     * only the owner remove). The group model keeps the owner's id in its createTime slot.
     */
    private static List<MemberInfo> toMembers(GroupChatInfo<?> info) {
        List<MemberInfo> members = new ArrayList<>();
        if (info.getMembers() != null) {
            for (GroupChatMember member : info.getMembers()) {
                MemberInfo item = new MemberInfo();
                item.userId = member.getUserId();
                item.nickname = member.getShowRemarkName();
                item.avatarUrl = member.getThumbnailAvatar();
                members.add(item);
            }
        }
        members.add(new MemberInfo(1));
        if (info.getCreateTime() == UserManager.getInstance().getUserInfo().userId) {
            members.add(new MemberInfo(2));
        }
        return members;
    }

    public void rename(final long groupId, final String name) {
        exec(new ExecPresenter.Exec<Boolean>() {
            @Override
            protected Boolean doInBackground() {
                groupChatProvider.updateGroupInfo(null, groupId, name, null, null);
                return true;
            }
        });
    }

    public void setMuted(final long groupId, final boolean muted) {
        exec(new ExecPresenter.Exec<Boolean>(false) {
            @Override
            protected Boolean doInBackground() {
                groupChatProvider.setMuted(null, groupId, muted);
                return true;
            }
        });
    }

    /** Leaves the group (the store's quitGroup), which also drops it from the store, and removes its conversation. */
    public void quitGroup(final long groupId, final String targetId) {
        exec(new ExecPresenter.Exec<Boolean>() {
            @Override
            protected Boolean doInBackground() {
                groupChatProvider.quitGroup(null, groupId);
                ProviderFactory.getInstance().getMessageProvider().deleteGroupConversation(targetId);
                return true;
            }

            @Override
            protected void onSuccess(Boolean done) {
                view.onQuitGroup();
            }
        });
    }
}
