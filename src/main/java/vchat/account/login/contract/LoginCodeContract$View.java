package vchat.account.login.contract;

import com.innotech.deercommon.basemvp.IBaseView;

/**
 * Callbacks for the code screen: send result and error text.
 */
public interface LoginCodeContract$View extends IBaseView{


    void onSendCodeSuccess();

    void onSendCodeFailure();

    void showErrorMessage(String text);
}
