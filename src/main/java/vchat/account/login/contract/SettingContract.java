package vchat.account.login.contract;

import vchat.common.entity.InviteResponnse;
import vchat.common.mvp.ForegroundPresenter;
import vchat.common.mvp.ForegroundView;

public interface SettingContract {

    /**
     * All three invite callbacks receive the same InviteResponnse type.
     */
    interface View extends ForegroundView {

        void showInviteInfo(InviteResponnse response);

        void showInviteResult(InviteResponnse response);

        void showInviteReward(InviteResponnse response);

        void hideLoading();
    }

    /**
     * Subclasses implement the invite loading and the share, logout and delete actions.
     */
    abstract class Presenter extends ForegroundPresenter<View> {

        public abstract void loadInviteCode();

        public abstract void submitInviteCode(String inviteCode);

        public abstract void onClickShare();

        public abstract void onClickLogout();

        public abstract void onClickDelete();
    }
}
