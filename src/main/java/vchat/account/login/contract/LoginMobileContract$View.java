package vchat.account.login.contract;

import com.innotech.deercommon.basemvp.IBaseView;

/**
 * Mobile validation is reported apart from the send result.
 */
public interface LoginMobileContract$View extends IBaseView{

    void onSendCodeSuccess();

    void onSendCodeFailure();

    void onMobileValidated();

    void showErrorMessage(String text);
}
