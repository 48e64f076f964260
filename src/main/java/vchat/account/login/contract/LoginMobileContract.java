package vchat.account.login.contract;

import com.innotech.deercommon.basemvp.IBaseView;

public interface LoginMobileContract {

    /**
     * Mobile validation is reported apart from the send result.
     */
    interface View extends IBaseView {

        void onSendCodeSuccess();

        void onSendCodeFailure();

        void onMobileValidated();

        void showErrorMessage(String text);
    }
}
