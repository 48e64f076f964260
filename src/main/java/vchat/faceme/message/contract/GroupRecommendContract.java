package vchat.faceme.message.contract;

import java.util.List;

import vchat.common.entity.response.RecommendGroup;
import vchat.common.mvp.ForegroundView;

public interface GroupRecommendContract {

    /**
     * Recommended groups, with a callback after a group is joined.
     */
    interface View extends ForegroundView {
        void showRecommendGroups(List<RecommendGroup> list);

        void onGroupJoined(long groupId);
    }
}
