package vchat.account.login.contract;

import java.util.List;

import vchat.common.entity.response.UserInfo;
import vchat.common.manager.CountryManager;
import vchat.common.mvp.ForegroundPresenter;
import vchat.common.mvp.ForegroundView;

public interface LoginContract {

    /**
     * Callbacks for the login screen: the country list, the login outcome and the end of login.
     */
    interface View extends ForegroundView {

        void showCountries(List<CountryManager.Country> countries);

        void onLoginError(String text);

        void onLoginSuccess(UserInfo userInfo);

        void onLoginFinished();
    }

    /**
     * Binds LoginContract.View through ForegroundPresenter and adds no methods of its own.
     */
    abstract class Presenter extends ForegroundPresenter<View> {
    }
}
