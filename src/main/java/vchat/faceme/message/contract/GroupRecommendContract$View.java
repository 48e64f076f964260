package vchat.faceme.message.contract;

import java.util.List;

import vchat.common.entity.response.RecommendGroup;
import vchat.common.mvp.ForegroundView;

/**
 * Recommended groups, with a callback after a group is joined.
 */
public interface GroupRecommendContract$View extends ForegroundView {

    void showRecommendGroups(List<RecommendGroup> list);

    void onGroupJoined(long groupId);
}
