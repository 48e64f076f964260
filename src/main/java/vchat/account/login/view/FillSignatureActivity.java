/*
 * Handles an optional signature step: it reads the Information from the previous step, lets the
 * user type a signature or skip, and forwards the Information to SelectBirthdayActivity. A counter
 * shows the current length against 50, and the text watcher enables next only while the text is
 * non-empty. Skip sets the signature to an empty string before moving on. Like the nickname step,
 * it finishes on CloseLoginEvent, registering in initData and unregistering in onDestroy.
 */
package vchat.account.login.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.innotech.deercommon.base.BaseActivity;
import com.innotech.deercommon.ui.FaceToolbar;
import com.innotech.deercommon.utils.StatusBarUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vchat.account.R;
import vchat.account.R2;
import vchat.account.login.bean.Information;
import vchat.common.event.CloseLoginEvent;

public class FillSignatureActivity extends BaseActivity {

    @BindView(R2.id.progress_bar)
    ProgressBar progressBar;

    @BindView(R2.id.toolbar)
    FaceToolbar toolbar;

    @BindView(R2.id.signature)
    EditText signature;

    @BindView(R2.id.number)
    TextView number;

    @BindView(R2.id.next)
    TextView next;
    /**
     * Read from the information extra sent by the previous step; onViewClicked checks it for null
     * before writing.
     */
    private Information information;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_fill_signature;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        information = (Information) getIntent().getSerializableExtra("information");
        // 75 places this step on the shared progress bar, after the 33 set by the nickname step.
        progressBar.setProgress(75);
        // Back simply finishes this screen, returning to the previous step with whatever it still
        // holds.
        this.toolbar.setOnLeftClickListener(this::onBackClicked);
        setupSkipButton();
        signature.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: typing "hi" gives length 2, shows "2/50" and enables next; the 50 is
                // only displayed, and this code does not enforce it.
                int length = signature.getText().toString().length();
                next.setEnabled(length != 0);
                number.setText(length + "/50");
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        EventBus.getDefault().register(this);
    }


    @Override
    protected int getStatusBarColor() {
        StatusBarUtil.setTranslucent(this);
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(android.R.id.content));
        return R.color.common_transparent;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void close(CloseLoginEvent event){
        finish();
    }

    /**
     * Turns the toolbar's right text into a visible skip button, with its height wrapping the
     * content, 14dp text, 5dp side padding, a fixed colour and a background shape. The cast
     * requires the right text to sit in a RelativeLayout.
     */
    private void setupSkipButton() {
        TextView rightText = toolbar.getRightText();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rightText.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        rightText.setLayoutParams(layoutParams);
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(getString(R.string.skip));
        rightText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        rightText.setPadding(SizeUtils.dp2px(5), 0, SizeUtils.dp2px(5), 0);
        rightText.setTextColor(Color.parseColor("#FFFD4109"));
        rightText.setBackgroundResource(R.drawable.shape_bg_information_skip);
        rightText.setOnClickListener(this::onSkipClicked);
    }

    private void onBackClicked(View v) {
        finish();
    }

    private void onSkipClicked(View v) {
        // Skipping stores an empty signature rather than leaving the field untouched.
        information.signature = "";
        startActivity(new Intent(this, SelectBirthdayActivity.class).putExtra("information", information));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch outside the child views hides the keyboard on ACTION_DOWN and still passes the
        // event to the default handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN){
            KeyboardUtils.hideSoftInput(this);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife.bind attaches the @BindView fields and the @OnClick handler to this
        // activity.
        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @OnClick(R2.id.next)
    public void onViewClicked() {
        if (information != null){
            // Stores the raw, untrimmed text; the next screen is started even when information is
            // null.
            information.signature = signature.getText().toString();
        }
        startActivity(new Intent(this, SelectBirthdayActivity.class).putExtra("information", information));
    }
}
