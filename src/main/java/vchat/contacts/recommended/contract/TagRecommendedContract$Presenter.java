package vchat.contacts.recommended.contract;

import vchat.common.entity.RecommendCategory;
import vchat.common.mvp.ForegroundPresenter;

/**
 * Presenter for one tag's user list. isRefresh tells a reload apart from a next-page load.
 */
public abstract class TagRecommendedContract$Presenter extends ForegroundPresenter<TagRecommendedContract$View> {

    public abstract void loadUsers(boolean isRefresh, RecommendCategory category);
}
