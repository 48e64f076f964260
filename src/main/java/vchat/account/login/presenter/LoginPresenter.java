package vchat.account.login.presenter;

import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.kevin.core.app.AppManager;
import com.kevin.core.app.KlCore;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import vchat.account.login.contract.LoginContract;
import vchat.account.login.model.AccountManagerImpl;
import vchat.account.login.model.IAccountManager;
import vchat.common.entity.response.ConfigInfo;
import vchat.common.entity.response.UserInfo;
import vchat.common.manager.ConfigManager;
import vchat.common.manager.CountryManager;
import vchat.common.manager.UserManager;
import vchat.common.mvp.LocaleException;

/**
 * Logs in with a phone number and the code sent to it, and loads the countries a user can
 * register in.
 */
public class LoginPresenter extends LoginContract.Presenter {

    private final IAccountManager accountManager = new AccountManagerImpl();

    public void loadCountries() {
        exec(new Exec<List<CountryManager.Country>>(false) {
            @Override
            protected List<CountryManager.Country> doInBackground() {
                return CountryManager.Companion.getInstanceLazy().getRegisterCountryList();
            }

            @Override
            protected void onSuccess(List<CountryManager.Country> countries) {
                view.showCountries(countries);
            }

            @Override
            protected void onError(@NotNull LocaleException e) {
            }
        });
    }

    public void login(int nation, String mobile, String code) {
        exec(new Exec<UserInfo>() {
            @Override
            protected UserInfo doInBackground() {
                UserInfo userInfo = accountManager.registerOrLogin(KlCore.getAppContext(), nation, null, null, mobile, code);
                saveLogin(userInfo);
                return userInfo;
            }

            @Override
            protected void onSuccess(UserInfo userInfo) {
                view.onLoginFinished();
                view.onLoginSuccess(userInfo);
            }

            @Override
            protected void onError(@NotNull LocaleException e) {
                view.onLoginFinished();
                view.onLoginError(e.getMessage());
            }
        });
    }

    /**
     * Keeps the user who logged in and connects them to IM.
     */
    static void saveLogin(UserInfo userInfo) {
        UserManager.getInstance().updateUser(userInfo);
        UserManager.getInstance().initIm(userInfo);
    }

    /**
     * Leaves the login screens for the page the launch would open: profile fill while the profile
     * lacks a nickname or sex, or without a login config; home otherwise.
     */
    public static void routeAfterLogin() {
        ConfigInfo.LoginConfig loginConfig = ConfigManager.getInstance().getConfigInfo().login;
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        AppManager.getInstance().finishAllActivities();
        if (loginConfig == null || TextUtils.isEmpty(userInfo.nickname) || userInfo.sex == 0) {
            ARouter.getInstance().build("/personal/personal/fill").navigation();
        } else {
            ARouter.getInstance().build("/app/home").navigation();
        }
    }
}
