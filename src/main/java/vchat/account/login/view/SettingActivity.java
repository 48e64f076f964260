/*
 * initData finds the views, wires the buttons and asks the presenter for the invite. The presenter
 * answers through showInviteInfo, through showInviteReward when the balance is positive, through
 * showInviteResult after a submit and through hideLoading after a submit's success or error. The
 * submit button stays disabled from the tap until hideLoading. Logout and deletion only run after
 * the user confirms the question in a dialog.
 */
package vchat.account.login.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.innotech.deercommon.ui.FaceToolbar;

import java.text.DecimalFormat;

import vchat.account.R;
import vchat.account.login.contract.SettingContract;
import vchat.account.login.presenter.SettingPresenter;
import vchat.common.entity.InviteResponnse;
import vchat.common.mvp.ForegroundActivity;
import vchat.common.widget.dialog.TipsDialog;

/**
 * Settings: the user's invite code and rewards, entering the invite code of a friend, sharing the
 * invite, logout and deleting the account (both after the user confirms).
 */
public class SettingActivity extends ForegroundActivity<SettingPresenter> implements SettingContract.View {

    private TextView inviteCode;
    private TextView inviteReward;
    private View inviteInput;
    private EditText inviteEdit;
    private View inviteSubmit;
    private TextView inviter;

    @Override
    protected int getLayoutResId() {
        return R.layout.account_activity_setting;
    }

    @Override
    protected SettingPresenter createPresenter() {
        return new SettingPresenter();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        FaceToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleText(getString(R.string.mine_settings));
        toolbar.setOnLeftClickListener(v -> finish());
        inviteCode = findViewById(R.id.setting_invite_code);
        inviteReward = findViewById(R.id.setting_invite_reward);
        inviteInput = findViewById(R.id.setting_invite_input);
        inviteEdit = findViewById(R.id.setting_invite_edit);
        inviteSubmit = findViewById(R.id.setting_invite_submit);
        inviter = findViewById(R.id.setting_inviter);
        inviteSubmit.setOnClickListener(v -> submitInviteCode());
        findViewById(R.id.setting_share).setOnClickListener(v -> presenter.onClickShare());
        findViewById(R.id.setting_logout).setOnClickListener(v -> confirm(getString(R.string.setting_logout_confirm), () -> presenter.onClickLogout()));
        findViewById(R.id.setting_delete).setOnClickListener(v -> confirm(getString(R.string.setting_delete_confirm), () -> presenter.onClickDelete()));
        presenter.loadInviteCode();
    }

    private void submitInviteCode() {
        // Input is trimmed, so blank or whitespace-only input sends nothing.
        String code = inviteEdit.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            return;
        }
        // Re-enabled only by hideLoading, so a second tap can't submit the code twice while the
        // request runs.
        inviteSubmit.setEnabled(false);
        presenter.submitInviteCode(code);
    }

    private void confirm(String question, Runnable action) {
        TipsDialog.TipsDialogBuilder builder = TipsDialog.builder();
        // No title; the question is the dialog's only text.
        builder.setTitle(null);
        builder.setContent(question);
        builder.setOkListener((dialog, view) -> {
            action.run();
            return false;
        });
        builder.build(this).show();
    }

    @Override
    public void showInviteInfo(InviteResponnse response) {
        // A link without invite_code shows the label with an empty code.
        inviteCode.setText(getString(R.string.setting_invite_code, SettingPresenter.inviteCodeOf(response)));
        // An inviter in the response means the user was already invited, so the code field is
        // replaced at once.
        if (response.getInviter() != null) {
            showInviter(response);
        }
    }

    @Override
    public void showInviteResult(InviteResponnse response) {
        // Empties the field before showInviter hides the whole input row.
        inviteEdit.setText("");
        showInviter(response);
    }

    @Override
    public void showInviteReward(InviteResponnse response) {
        inviteReward.setVisibility(View.VISIBLE);
        // "0.##" keeps at most two decimals: 12.5 shows "12.5", 3.0 shows "3" and 1.234 shows
        // "1.23".
        inviteReward.setText(getString(R.string.setting_invite_reward, new DecimalFormat("0.##").format(response.getBalance())));
    }

    /** One is invited once: the inviter shows in place of the code field. */
    private void showInviter(InviteResponnse response) {
        inviteInput.setVisibility(View.GONE);
        inviter.setVisibility(View.VISIBLE);
        // Needs a response whose getInviter is not null.
        inviter.setText(getString(R.string.setting_inviter, response.getInviter().getShowNickname()));
    }

    @Override
    public void hideLoading() {
        // Here the only loading state is the disabled submit button, so this just gives it back.
        inviteSubmit.setEnabled(true);
    }
}
