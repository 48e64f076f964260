package vchat.contacts.match.contract;

import java.util.List;

import vchat.common.entity.NightHistoryListBean;
import vchat.common.entity.NightUserListBean;
import vchat.common.manager.VipManager;
import vchat.common.mvp.ForegroundPresenter;
import vchat.common.mvp.ForegroundView;

public interface NighClubHistoryContract {

    /**
     * Presenter for the night club history screen; adds no members to ForegroundPresenter.
     */
    public abstract static class Presenter extends ForegroundPresenter<View> {}

    /**
     * View contract for night club history, showing VIP info, past users and history entries as
     * separate lists.
     */
    public interface View extends ForegroundView {
       void showVipInfo(VipManager.VipInfo vipInfo);

       void showUserHistory(List<NightUserListBean.HistoryUser> users);

       void showHistoryItems(List<NightHistoryListBean.HistoryItem> items);
    }
}
