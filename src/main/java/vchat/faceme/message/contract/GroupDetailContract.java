package vchat.faceme.message.contract;

import java.util.List;

import vchat.common.model.GroupChatInfo;
import vchat.common.mvp.ForegroundView;
import vchat.faceme.message.bean.MemberInfo;

public interface GroupDetailContract {

    /**
     * Group detail screen, which also reacts to leaving or dissolving the group.
     */
    interface View extends ForegroundView {
        void showGroupDetail(GroupChatInfo info, List<MemberInfo> memberList);

        void onQuitGroup();

        void onDissolved();
    }
}
