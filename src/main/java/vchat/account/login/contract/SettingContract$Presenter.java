package vchat.account.login.contract;

import vchat.common.mvp.ForegroundPresenter;

/**
 * Subclasses implement the invite loading and the share, logout and delete actions.
 */
public abstract class SettingContract$Presenter extends ForegroundPresenter<SettingContract$View> {



    public abstract void loadInviteCode();

    public abstract void submitInviteCode(String inviteCode);

    public abstract void onClickShare();

    public abstract void onClickLogout();

    public abstract void onClickDelete();
}
