package vchat.contacts.recommended.contract;

import java.util.ArrayList;

import vchat.common.entity.RecommendCategory;
import vchat.common.mvp.ForegroundPresenter;
import vchat.common.mvp.ForegroundView;

public interface RcmdContract {

    /**
     * View side of the recommend screen. It receives the category names to display.
     */
    interface View extends ForegroundView {


        void showCategoryNames(String[] names);

    }

    /**
     * Presenter for the recommend screen. It fetches categories and exposes their names and list.
     */
    abstract class Presenter extends ForegroundPresenter<View> {
        public abstract void requestRecommend();

        public abstract String[] getCategoryNames();

        public abstract ArrayList<RecommendCategory> getCategories();
    }
}
