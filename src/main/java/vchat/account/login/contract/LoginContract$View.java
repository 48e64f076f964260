package vchat.account.login.contract;

import java.util.List;

import vchat.common.entity.response.UserInfo;
import vchat.common.manager.CountryManager;
import vchat.common.mvp.ForegroundView;

/**
 * Callbacks for the login screen: the country list, the login outcome and the end of login.
 */
public interface LoginContract$View extends ForegroundView {

    void showCountries(List<CountryManager.Country> countries);

    void onLoginError(String text);

    void onLoginSuccess(UserInfo userInfo);

    void onLoginFinished();
}
