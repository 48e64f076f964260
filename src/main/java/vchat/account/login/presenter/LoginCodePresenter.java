/*
 * Asks the account manager to text a login code again and reports the result to the code screen.
 * On failure the view first gets the message, then onSendCodeFailure.
 */
package vchat.account.login.presenter;

import com.kevin.core.app.KlCore;

import org.jetbrains.annotations.NotNull;

import vchat.account.login.contract.LoginCodeContract;
import vchat.account.login.model.AccountManagerImpl;
import vchat.account.login.model.IAccountManager;
import vchat.common.mvp.ExecPresenter;
import vchat.common.mvp.LocaleException;

/**
 * Sends the login code again from the code screen.
 */
public class LoginCodePresenter extends ExecPresenter<LoginCodeContract.View> {

    private final IAccountManager accountManager = new AccountManagerImpl();

    public void sendVerifyCode(String countryCode, String mobile) {
        exec(new Exec<Object>() {
            @Override
            protected Object doInBackground() {
                // The returned value is not used; reaching onSuccess is the signal.
                return accountManager.sendSmsCode(KlCore.getAppContext(), countryCode, mobile);
            }

            @Override
            protected void onSuccess(Object result) {
                view.onSendCodeSuccess();
            }

            @Override
            protected void onError(@NotNull LocaleException e) {
                view.showErrorMessage(e.getMessage());
                // LoginMobilePresenter's version of this call skips this failure callback.
                view.onSendCodeFailure();
            }
        });
    }
}
