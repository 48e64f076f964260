/*
 * Drives the phone-number login screen. The user picks a dialing code and types a number, and the
 * next button then logs in directly, asks the presenter for a verification code, or opens the
 * code-entry route. initData sets up the keyboard listener, the default dialing code, the country
 * lookup, the text watcher and a throttled next-button stream. It then requests the phone
 * permission so the SIM number can be prefilled. Presenter callbacks close the loading dialog and
 * decide what follows. nationCode, systemMobile and the district text are the shared state read
 * when next is pressed.
 */
package vchat.account.login.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SPUtils;
import com.inno.innosdk.pb.InnoMain;
import com.innotech.deercommon.base.BaseActivity;
import com.innotech.deercommon.ui.FaceToolbar;
import com.innotech.deercommon.utils.StatusBarUtil;
import com.jakewharton.rxbinding3.view.RxView;
import com.kevin.core.app.AppManager;
import com.kevin.core.http.ui.KlLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

import vchat.account.R;
import vchat.account.R2;
import vchat.account.login.contract.LoginMobileContract;
import vchat.account.login.presenter.LoginMobilePresenter;
import vchat.common.entity.response.ConfigInfo;
import vchat.common.helper.PermissionHelper;
import vchat.common.manager.CountryManager;
import vchat.common.manager.UserManager;
import vchat.common.mvp.IExec;
import vchat.common.mvp.LocaleException;
import vchat.common.mvp.RxTools2Kt;
import vchat.common.util.SoftKeyboardStateHelper;
import vchat.common.util.StringUtil;
import vchat.common.widget.CommonToast;

@Route(path = "/account/login_mobile")
public class LoginMobileActivity extends BaseActivity<LoginMobilePresenter> implements LoginMobileContract.View {

    @BindView(R2.id.et_mobile)
    EditText mEtMobile;
    @BindView(R2.id.tv_next)
    TextView mTvNext;
    @BindView(R2.id.tv_next_layout)
    View mBottomView;
    @BindView(R2.id.tv_district)
    TextView mTvDistrict;
    @BindView(R2.id.clean)
    ImageView clean;
    @BindView(R2.id.toolbar)
    FaceToolbar faceToolbar;
    /**
     * Dialing code with a leading plus, set from the device's country in initData and possibly
     * replaced during the country lookup.
     */
    private String countryCode;
    /**
     * Set only from the country picker's result; getCountryName falls back to a string resource
     * while it is empty.
     */
    private String countryName;
    private List<ConfigInfo.Country> countryList;
    /**
     * While empty, isMobileInputValid accepts any non-blank number; a non-empty value would be
     * used as a whole-string regex.
     */
    private String mobilePattern= "";
    private SoftKeyboardStateHelper keyboardStateHelper;
    private boolean inputEdited = false;
    /**
     * SIM number read after the phone permission is granted; when the field text equals it
     * exactly, next logs in directly instead of sending a code.
     */
    private String systemMobile= "";
    /**
     * Server id of the chosen country, 0 until the lookup or the picker sets one; it is sent with
     * the login request and with the code-entry route.
     */
    private int nationCode;
    /**
     * Prefixes stripped from a SIM number that starts with a plus, tried in this order; only the
     * first that matches is removed.
     */
    private String[] presetCodes = new String[]{"+91", "+86", "+1"};

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_login_mobile;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initKeyboardListener();

        faceToolbar.setTitleText("Log in");
        faceToolbar.setOnLeftClickListener(this::onBackClicked);
        // Prefixing a plus puts the value in the same form that loadCountryList compares against
        // each country's code.
        countryCode = "+".concat(StringUtil.getCountryZipCode(getApplicationContext()));
        mTvDistrict.setText(countryCode);

        loadCountryList();

        mEtMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!inputEdited) {
                    inputEdited = true;
                }

                // The clear icon is made INVISIBLE rather than GONE when the field is empty, so it
                // keeps its space in the row.
                if (!TextUtils.isEmpty(s.toString())){
                    clean.setVisibility(View.VISIBLE);
                }else {
                    clean.setVisibility(View.INVISIBLE);
                }

                // The label switches to login only while the text equals the SIM number exactly;
                // any edit, even an added space, brings back the get-code label.
                if (!TextUtils.isEmpty(systemMobile) && systemMobile.equals(s.toString())){
                    mTvNext.setText(getString(R.string.account_login));
                }else {
                    mTvNext.setText(getString(R.string.account_get_code));
                }
                // Validity is recomputed on every change, so an empty field always disables the
                // button.
                mTvNext.setEnabled(isMobileInputValid());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // throttleFirst passes only the first click in each 300 ms window, so a quick double tap
        // cannot start two requests.
        RxView.clicks(mTvNext)
                .throttleFirst(300, TimeUnit.MILLISECONDS)
                .subscribe(this::onNextClicked);

        // fill in the local phone number once the phone permission is granted
        PermissionHelper permissionHelper = new PermissionHelper(this);
        // On grant the SIM number is filled in; on denial the keyboard is shown instead so the
        // user can type.
        permissionHelper.setSuccessListener(this::onPhonePermissionGranted);
        permissionHelper.setFailListener(this::onPhonePermissionDenied);
        permissionHelper.request("android.permission-group.PHONE");
    }

    private void initKeyboardListener() {
        // The null check means repeated calls attach only one helper and one listener to the decor
        // view.
        if (this.keyboardStateHelper == null) {
            // listen for keyboard
            this.keyboardStateHelper = new SoftKeyboardStateHelper(getWindow().getDecorView());
            this.keyboardStateHelper.addListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
                @Override
                public void onSoftKeyboardClosed() {
                    // Keyboard callbacks can still arrive while the activity is finishing;
                    // returning early avoids touching its views then.
                    if (isFinishing()) {
                        return;
                    }

                    Log.v("jsmith", "bottom: 0");
                    LinearLayout.LayoutParams params = ((LinearLayout.LayoutParams) mBottomView.getLayoutParams());
                    // A zero margin drops the bottom view back to its resting place.
                    params.bottomMargin = 0;
                    mBottomView.setLayoutParams(params);
                }

                @Override
                public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                    if (isFinishing()) {
                        return;
                    }

                    Log.v("jsmith", "bottom: " + keyboardHeightInPx);
                    LinearLayout.LayoutParams params = ((LinearLayout.LayoutParams) mBottomView.getLayoutParams());
                    // The margin equals the keyboard height, so for example a 700 px keyboard
                    // gives a 700 px bottom margin and lifts the bottom view clear of it.
                    params.bottomMargin = keyboardHeightInPx;
                    mBottomView.setLayoutParams(params);
                }
            });
        }
    }


    private void loadCountryList(){

        // Once the country list is loaded, onSuccess resolves nationCode in up to three steps: the
        // device's code, then the fallback "+66", then the first entry. Each later step runs only
        // while nationCode is still 0, so an id of 0 counts as not found.
        RxTools2Kt.execute(new IExec<List<CountryManager.Country>>() {
            @Override
            public List<CountryManager.Country> load() throws Exception {
                return CountryManager.Companion.getInstanceLazy().getRegisterCountryList();
            }

            @Override
            public void onSuccess(List<CountryManager.Country> countries) {
                if (countries!= null && !isFinishing()){
                    // The loop has no break, so if several entries share the code, the last one's
                    // id wins.
                    for (CountryManager.Country country : countries) {
                        if (TextUtils.equals(country.getCode(), countryCode)){
                            if (mTvDistrict != null) {
                                mTvDistrict.setText(countryCode);
                            }
                            nationCode = country.getId();
                        }
                    }

                    // If the device's code matched nothing, the district switches to "+66" and the
                    // search runs again with that code.
                    if (nationCode == 0){
                        countryCode = "+66";
                        if (mTvDistrict != null) {
                            mTvDistrict.setText(countryCode);
                        }
                        for (CountryManager.Country country : countries) {
                            if (TextUtils.equals(country.getCode(), countryCode)) {
                                nationCode = country.getId();
                            }
                        }
                    }

                    // As a last resort the first country is chosen, and the district shows its
                    // name rather than its code; a list whose first entry has id 5 leaves
                    // nationCode at 5.
                    if (nationCode == 0 && countries != null && countries.size() > 0){
                        if (mTvDistrict != null) {
                            mTvDistrict.setText(countries.get(0).getName());
                        }
                        nationCode = countries.get(0).getId();
                    }
                }

            }

            @Override
            public void onError(@NotNull LocaleException e) {

            }
        });
    }

    /**
     * Returns the picked country name, or the common_china string until the picker has returned
     * one, so callers get a name before any country is chosen.
     */
    private String getCountryName() {
        if (!TextUtils.isEmpty(countryName)) {
            return countryName;
        }

        return getString(R.string.common_china);
    }

    private void onBackClicked(View view) {
        finish();
    }

    /**
     * There are three paths. If the field still equals the SIM number, it logs in directly.
     * Otherwise, if more than 60 seconds have passed since a code was last sent to this number, it
     * asks for a new code. If not, it opens the code-entry screen without a new request.
     */
    private void onNextClicked(Unit aVoid) throws Exception {
        if (!TextUtils.isEmpty(systemMobile) && systemMobile.equals(mEtMobile.getText().toString())){
            showLoading(true);
            presenter.loginByLocalMobile(nationCode, mTvDistrict.getText().toString().replaceAll("\\+", ""), getCountryName(), mEtMobile.getText().toString());
        }else {
            // The last send time is stored in SPUtils under the raw field text. A number with no
            // stored time gives a very large difference and passes the check. A code sent 45 s ago
            // gives 45 000 ms, which is not over 60 000, so the else branch runs.
            if (System.currentTimeMillis() - SPUtils.getInstance().getLong(mEtMobile.getText().toString())> 60 *1000){
                showLoading(true);
                // The plus is stripped from the district text and spaces from the number before
                // the request is made.
                this.presenter.sendVerifyCode(mTvDistrict.getText().toString().replaceAll("\\+", ""), mEtMobile.getText().toString().replaceAll(" ", ""));
            }else {
                // These extras carry the same values onSendCodeSuccess sends, so the code screen
                // receives the same data on both paths.
                Postcard postcard = ARouter.getInstance().build("/account/login_code");
                postcard.withInt("nation", nationCode);
                postcard.withString("mobile", mEtMobile.getText().toString());
                postcard.withString("countyCode", mTvDistrict.getText().toString().replaceAll("\\+", ""));
                postcard.withString("countyName", getCountryName());
                postcard.navigation();

            }
        }
    }

    private void onPhonePermissionGranted(String permission) {
        fillLocalPhoneNumber();
    }

    private void onPhonePermissionDenied(String permissionGroup, String message, int type) {
        postShowKeyboard();
    }

    private void fillLocalPhoneNumber() {
        // Reads the SIM line number; an empty result falls back to showing the keyboard.
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String phone = tm.getLine1Number();
        if (TextUtils.isEmpty(phone)) {
            postShowKeyboard();
        } else {
            // Prefix stripping runs only for plus-form numbers longer than three characters; for
            // example "+15551234567" has "+1" removed, leaving "5551234567".
            if (phone.startsWith("+") && phone.length() > 3) {
                if (countryList != null && countryList.size() > 0) {
                    for (int x = 0; x < countryList.size(); x++) {
                        if (phone.startsWith(countryList.get(x).value)) {
                            phone = phone.replace(countryList.get(x).value, "");
                            break;
                        }
                    }
                }


                for (int i = 0; i < presetCodes.length; i ++){
                    if (phone.startsWith(presetCodes[i])) {
                        phone = phone.replace(presetCodes[i], "");
                        break;
                    }
                }
            }

            // systemMobile is set even when no prefix was removed, so the exact prefilled text is
            // what later enables direct login.
            systemMobile = phone;

            if (null== mEtMobile) {
                return;
            }
            mEtMobile.setText(phone);
        }
    }

    private void showKeyboard() {
        if (!isFinishing() && null != mEtMobile) {
            KeyboardUtils.showSoftInput(mEtMobile, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private boolean isMobileInputValid() {
        // Spaces are removed first, so "98 76" is checked as "9876".
        String mobile = mEtMobile.getText().toString().replaceAll(" ", "");
        if (TextUtils.isEmpty(mobile)) {
            return false;
        }

        if (TextUtils.isEmpty(mobilePattern)) {
            return true;
        }

        // With a pattern set, the whole cleaned string must match it; a partial match fails.
        return Pattern.matches(mobilePattern, mobile);
    }

    private void showLoading(boolean loading) {
        if (loading) {
            KlLoader.showLoading(this);
        } else {
            KlLoader.dismissLoading();
        }
    }

    @Override
    public void onSendCodeSuccess() {
        showLoading(false);
        // Records the send time under the unstripped field text, the same key onNextClicked reads,
        // so no new request is made for the next 60 seconds.
        SPUtils.getInstance().put(mEtMobile.getText().toString(), System.currentTimeMillis());
        CommonToast.show(R.string.common_login_verification_sended);
        Postcard postcard = ARouter.getInstance().build("/account/login_code");
        postcard.withInt("nation", nationCode);
        postcard.withString("mobile", mEtMobile.getText().toString());
        postcard.withString("countyCode", mTvDistrict.getText().toString().replaceAll("\\+", ""));
        postcard.withString("countyName", getCountryName());
        postcard.navigation();

    }

    @Override
    public void onSendCodeFailure() {
        // Hands a map holding the action name and the current user id, as a string, to
        // changeValueMap, then closes the loading dialog and the screen.
        Map<String,Object> hashMap=new HashMap<>();
        hashMap.put("action", "saveUserInfo");
        hashMap.put("member_id", UserManager.getInstance().getUserInfo().userId + "");
        InnoMain.changeValueMap(hashMap);
        showLoading(false);
        finish();
    }

    @Override
    public void onMobileValidated() {
        showLoading(false);
    }

    @Nullable
    @Override
    protected LoginMobilePresenter createPresenter() {
        return new LoginMobilePresenter();
    }

    @Override
    protected int getStatusBarColor() {
        // Besides returning the color, it makes the status bar transparent and gives the content
        // view a top margin equal to the status-bar height.
        StatusBarUtil.setTransparent(this);
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(android.R.id.content));
        return R.color.common_transparent;
    }

    private void postShowKeyboard() {
        if (null== mEtMobile) {
            return;
        }
        // showKeyboard is posted with a 400 ms delay on the field's handler; onDestroy clears that
        // handler so the call cannot run after destruction.
        mEtMobile.postDelayed(this::showKeyboard, 400);
    }

    /**
     * Compares the raw event coordinates with the view's position in the window. A null or
     * non-EditText view counts as inside, so the keyboard is left alone. A field at left 40 with
     * width 600 treats x = 700 as outside.
     */
    protected boolean isTouchOutsideEditText(View v, MotionEvent event) {
        boolean outSideFlag = false;
        if (v != null && (v instanceof EditText)) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0], top = location[1], bottom = top + v.getHeight(), 
                    right = left + v.getWidth();
            if (event.getX() < left || event.getX() > right
                    || event.getY() > bottom || event.getY() < top) {
                // 点击输入控件外的区域  
                outSideFlag = true;
            }
        }
        return outSideFlag;
    }

    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, and the event is always passed on to super, so a tap
        // outside the focused field hides the keyboard and still reaches the tapped view.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void showErrorMessage(String detail) {
        showLoading(false);
        Log.v("jsmith", "detail: " + detail);
        CommonToast.show(detail);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the country picker started from onViewClicked. Its result replaces the
        // district text, the country name and nationCode, which falls back to 0 when the extra is
        // missing.
        if (resultCode == RESULT_OK && requestCode == 1) {
            String code = data.getStringExtra("code");
            data.getStringExtra("flag");
            countryName = data.getStringExtra("name");
            nationCode = data.getIntExtra("nation", 0);
            mTvDistrict.setText(code);
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses are handed to AppManager; the toolbar's left button, by contrast, calls
        // finish directly.
        AppManager.getInstance().handleBackPressed(this);
    }

    @Override
    protected void onDestroy() {
		// Removes every pending callback on the field's handler, including a delayed showKeyboard,
		// before the activity is destroyed.
		if (mEtMobile.getHandler()!=null){
			mEtMobile.getHandler().removeCallbacksAndMessages(null);
		}
        super.onDestroy();
    }

    @OnClick({R2.id.ll_district, R2.id.clean})
    public void onViewClicked(View view) {
        // The district row opens the picker with the current code as the "code" extra and request
        // code 1, matching onActivityResult. The clean icon empties the field, which also fires
        // the text watcher and disables next.
        if (view.getId() == R.id.ll_district){
            startActivityForResult(new Intent(this, CountrySelectActivity.class).putExtra("code", mTvDistrict.getText().toString()), 1);
        }else if (view.getId() == R.id.clean){
            mEtMobile.setText("");
        }
    }
}
