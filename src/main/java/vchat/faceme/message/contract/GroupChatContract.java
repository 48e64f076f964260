package vchat.faceme.message.contract;

import java.util.List;

import vchat.common.entity.response.RecommendGroupResponse;
import vchat.common.model.GroupChatInfo;
import vchat.common.mvp.ForegroundView;

public interface GroupChatContract {

    /**
     * Group chat list screen: recommendations, joined groups and unread count.
     */
    interface View extends ForegroundView {
        void showRecommend(RecommendGroupResponse data);

        /**
         * Separate from showRecommend so a recommendation result can be handled apart from the initial
         * list.
         */
        void showRecommendResult(RecommendGroupResponse data);

        void showGroupList(List<GroupChatInfo> list);

        void showUnreadCount(int unreadGroupCount);
    }
}
