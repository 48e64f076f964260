/*
 * Drives the phone-number screen with one Exec per request: a code request reports only success or
 * the error text, and the local-number login stores the user, connects IM through
 * LoginPresenter.saveLogin, tells the view, then routes out of the login flow.
 */
package vchat.account.login.presenter;

import com.kevin.core.app.KlCore;

import org.jetbrains.annotations.NotNull;

import vchat.account.login.contract.LoginMobileContract;
import vchat.account.login.model.AccountManagerImpl;
import vchat.account.login.model.IAccountManager;
import vchat.common.entity.response.UserInfo;
import vchat.common.mvp.ExecPresenter;
import vchat.common.mvp.LocaleException;

/**
 * Sends the login code to a phone number, or logs in at once with the device's own number.
 */
public class LoginMobilePresenter extends ExecPresenter<LoginMobileContract.View> {

    /**
     * Each presenter builds its own AccountManagerImpl.
     */
    private final IAccountManager accountManager = new AccountManagerImpl();

    public void sendVerifyCode(String countryCode, String mobile) {
        exec(new Exec<Object>() {
            @Override
            protected Object doInBackground() {
                return accountManager.sendSmsCode(KlCore.getAppContext(), countryCode, mobile);
            }

            @Override
            protected void onSuccess(Object result) {
                view.onSendCodeSuccess();
            }

            @Override
            protected void onError(@NotNull LocaleException e) {
                // No onSendCodeFailure here, unlike LoginCodePresenter; the view only gets the
                // text.
                view.showErrorMessage(e.getMessage());
            }
        });
    }

    /**
     * The device's own number needs no code; countryCode and countryName are not sent.
     */
    public void loginByLocalMobile(int nation, String countryCode, String countryName, String mobile) {
        exec(new Exec<UserInfo>() {
            @Override
            protected UserInfo doInBackground() {
                UserInfo userInfo = accountManager.autoRegisterOrLogin(KlCore.getAppContext(), nation, null, null, mobile);
                // Saved inside doInBackground, so the user and IM are set up before onSuccess
                // runs.
                LoginPresenter.saveLogin(userInfo);
                return userInfo;
            }

            @Override
            protected void onSuccess(UserInfo userInfo) {
                view.onMobileValidated();
                // Called after onMobileValidated because routeAfterLogin finishes all activities,
                // this screen's included, before navigating to profile fill or home.
                LoginPresenter.routeAfterLogin();
            }

            @Override
            protected void onError(@NotNull LocaleException e) {
                view.showErrorMessage(e.getMessage());
            }
        });
    }
}
