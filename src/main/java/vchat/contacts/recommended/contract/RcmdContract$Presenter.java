package vchat.contacts.recommended.contract;

import java.util.ArrayList;

import vchat.common.entity.RecommendCategory;
import vchat.common.mvp.ForegroundPresenter;

/**
 * Presenter for the recommend screen. It fetches categories and exposes their names and list.
 */
public abstract class RcmdContract$Presenter extends ForegroundPresenter<RcmdContract$View> {
    public abstract void requestRecommend();

    public abstract String[] getCategoryNames();

    public abstract ArrayList<RecommendCategory> getCategories();
}
