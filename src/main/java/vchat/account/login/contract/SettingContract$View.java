package vchat.account.login.contract;

import vchat.common.entity.InviteResponnse;
import vchat.common.mvp.ForegroundView;

/**
 * All three invite callbacks receive the same InviteResponnse type.
 */
public interface SettingContract$View extends ForegroundView {

    void showInviteInfo(InviteResponnse response);

    void showInviteResult(InviteResponnse response);

    void showInviteReward(InviteResponnse response);

    void hideLoading();
}
