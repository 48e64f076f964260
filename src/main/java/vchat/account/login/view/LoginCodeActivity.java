/*
 * Two presenters work here: LoginPresenter from createPresenter logs in and looks up the country,
 * and codePresenter resends the code. This activity attaches codePresenter in initData and
 * detaches it in onDestroy. Filling every box calls onCodeEntered. It starts a single login,
 * guarded by loggingIn until onLoginFinished. Success routes onward, and an error clears the
 * boxes. The resend control is enabled only when the countdown completes or a send fails.
 */
package vchat.account.login.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.innotech.deercommon.ui.FaceToolbar;
import com.kevin.core.rxtools.RxTools;

import java.util.List;

import rx.Subscriber;

import vchat.account.R;
import vchat.account.login.contract.LoginCodeContract;
import vchat.account.login.contract.LoginContract;
import vchat.account.login.presenter.LoginCodePresenter;
import vchat.account.login.presenter.LoginPresenter;
import vchat.common.entity.response.UserInfo;
import vchat.common.manager.CountryManager;
import vchat.common.mvp.ForegroundActivity;
import vchat.common.widget.CommonToast;
import vchat.common.widget.IdentifyingCodeView;

/**
 * Code screen: the code sent to the number is typed into the boxes and the login starts once they
 * are full; the code can be sent again after a countdown.
 */
@Route(path = "/account/login_code")
public class LoginCodeActivity extends ForegroundActivity<LoginPresenter> implements LoginContract.View, LoginCodeContract.View {

    /**
     * Each successful send restarts the countdown from this value.
     */
    private static final int RESEND_SECONDS = 60;

    IdentifyingCodeView mIcv;
    TextView mTvResend;
    LinearLayout mLlResend;
    TextView sentMobile;
    FaceToolbar faceToolbar;

    private final LoginCodePresenter codePresenter = new LoginCodePresenter();
    private Subscriber countDownSubscriber;
    private int nation;
    private String mobile;
    private String countyCode;
    /**
     * Set when a full code starts a login and cleared by onLoginFinished, so a second complete
     * input during a running login starts no other request.
     */
    private boolean loggingIn;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_login_code;
    }

    @Override
    protected LoginPresenter createPresenter() {
        return new LoginPresenter();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // 0 means the caller passed no country id. initData then asks for the country list so the
        // id can be found.
        nation = getIntent().getIntExtra("nation", 0);
        mobile = getIntent().getStringExtra("mobile");
        countyCode = getIntent().getStringExtra("countyCode");
        codePresenter.attachView(this);

        faceToolbar.setTitleText(getString(R.string.account_enter_code));
        faceToolbar.setOnLeftClickListener(view -> finish());
        // For example, countyCode "86" and mobile "138 0000 0000" show "+86 138 0000 0000"
        // together with the country name extra.
        sentMobile.setText(getString(R.string.account_code_sent_to, "+" + countyCode + " " + mobile, getIntent().getStringExtra("countyName")));
        mIcv.setInputCompleteListener(this::onCodeEntered);
        startResendCountDown();
        // The phone screen may have sent no country id yet: it is looked up from the dialling code.
        if (nation == 0) {
            presenter.loadCountries();
        }
    }

    private void onCodeEntered(String code) {
        if (!loggingIn) {
            loggingIn = true;
            // Spaces are stripped, "138 0000 0000" becomes "13800000000". nation can still be 0
            // here if the country lookup has not returned yet.
            presenter.login(nation, mobile.replaceAll(" ", ""), code);
        }
    }

    private void startResendCountDown() {
        // Kept disabled while the countdown runs; onViewClicked checks isEnabled before it sends.
        mLlResend.setEnabled(false);
        // The subscriber is kept so onDestroy can stop the ticks, and they don't write into views
        // after the activity is gone.
        countDownSubscriber = RxTools.countDown(RESEND_SECONDS, new RxTools.IRxCountDown() {
            @Override
            public void onTick(int leftSeconds) {
                mTvResend.setText(getString(R.string.account_resend_in, leftSeconds));
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onComplete() {
                mTvResend.setText(R.string.account_resend);
                mLlResend.setEnabled(true);
            }

            @Override
            public void onError() {
            }
        });
    }

    public void onViewClicked(View view) {
        if (view.getId() == R.id.ll_resend && mLlResend.isEnabled()) {
            // Disabled at once against repeated taps. It is enabled again by onSendCodeFailure or
            // by the new countdown's onComplete.
            mLlResend.setEnabled(false);
            codePresenter.sendVerifyCode(countyCode, mobile.replaceAll(" ", ""));
        }
    }

    @Override
    public void showCountries(List<CountryManager.Country> countries) {
        for (CountryManager.Country country : countries) {
            // Country codes carry a leading plus, so "86" is compared as "+86". If several
            // countries share a code, the last one in the list wins.
            if (TextUtils.equals(country.getCode(), "+" + countyCode)) {
                nation = country.getId();
            }
        }
    }

    @Override
    public void onLoginError(String text) {
        CommonToast.show(text);
        // Empties the boxes so the user can type the code again. loggingIn is reset separately, by
        // onLoginFinished.
        mIcv.clearAllText();
    }

    @Override
    public void onLoginSuccess(UserInfo userInfo) {
        LoginPresenter.routeAfterLogin();
    }

    @Override
    public void onLoginFinished() {
        loggingIn = false;
    }

    @Override
    public void onSendCodeSuccess() {
        CommonToast.show(R.string.common_login_verification_sended);
        startResendCountDown();
    }

    @Override
    public void onSendCodeFailure() {
        mLlResend.setEnabled(true);
    }

    @Override
    public void showErrorMessage(String text) {
        CommonToast.show(text);
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so onTick no longer touches this activity's views.
        if (countDownSubscriber != null) {
            countDownSubscriber.unsubscribe();
        }
        // codePresenter is not the presenter the base class created, so this activity detaches it
        // itself.
        codePresenter.detachView();
        super.onDestroy();
    }
}
