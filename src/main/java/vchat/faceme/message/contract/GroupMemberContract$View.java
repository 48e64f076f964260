package vchat.faceme.message.contract;

import java.util.List;

import vchat.common.model.GroupChatInfo;
import vchat.common.mvp.ForegroundView;
import vchat.faceme.message.bean.MemberInfo;

/**
 * Shows the members of a group.
 */
public interface GroupMemberContract$View extends ForegroundView {

    void showMembers(GroupChatInfo info, List<MemberInfo> list);

}
