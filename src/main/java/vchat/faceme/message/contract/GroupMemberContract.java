/*
 * Declares the single callback through which a group member screen receives the group and its
 * member list.
 */
package vchat.faceme.message.contract;

import java.util.List;

import vchat.common.model.GroupChatInfo;
import vchat.common.mvp.ForegroundView;
import vchat.faceme.message.bean.MemberInfo;

public interface GroupMemberContract {

    /**
     * Shows the members of a group.
     */
    interface View extends ForegroundView {
        void showMembers(GroupChatInfo info, List<MemberInfo> list);
    }
}
