package vchat.contacts.recommended.contract;

import java.util.ArrayList;

import vchat.common.entity.RecommendUser;
import vchat.common.mvp.ForegroundView;

/**
 * View for one tag's user list. showEmptyView is called separately from showUsers.
 */
public interface TagRecommendedContract$View extends ForegroundView {
    void showUsers(boolean isRefresh, ArrayList<RecommendUser> list);
    void showEmptyView();
}
