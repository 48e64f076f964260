package vchat.account.login.contract;

import vchat.common.mvp.ForegroundPresenter;

/**
 * Binds LoginContract$View through ForegroundPresenter and adds no methods of its own.
 */
public abstract class LoginContract$Presenter extends ForegroundPresenter<LoginContract$View> {
}
