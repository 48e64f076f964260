package vchat.account.login.contract;

import com.innotech.deercommon.basemvp.IBaseView;

public interface LoginCodeContract {

    /**
     * Callbacks for the code screen: send result and error text.
     */
    interface View extends IBaseView {

        void onSendCodeSuccess();

        void onSendCodeFailure();

        void showErrorMessage(String text);
    }
}
