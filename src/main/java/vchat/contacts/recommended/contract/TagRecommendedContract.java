package vchat.contacts.recommended.contract;

import java.util.ArrayList;

import vchat.common.entity.RecommendCategory;
import vchat.common.entity.RecommendUser;
import vchat.common.mvp.ForegroundPresenter;
import vchat.common.mvp.ForegroundView;

public interface TagRecommendedContract {

    /**
     * View for one tag's user list. showEmptyView is called separately from showUsers.
     */
    interface View extends ForegroundView {
        void showUsers(boolean isRefresh, ArrayList<RecommendUser> list);
        void showEmptyView();
    }

    /**
     * Presenter for one tag's user list. isRefresh tells a reload apart from a next-page load.
     */
    abstract class Presenter extends ForegroundPresenter<View> {

        public abstract void loadUsers(boolean isRefresh, RecommendCategory category);
    }
}
