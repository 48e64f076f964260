package vchat.account.login.view;

import android.os.Bundle;

import com.innotech.deercommon.base.BaseActivity;
import com.innotech.deercommon.ui.FaceToolbar;

import vchat.account.R;
import vchat.common.util.FMUtil;
import vchat.common.widget.dialog.TipsDialog;

/**
 * Settings: log out, after the user confirms.
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.account_activity_setting;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        FaceToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleText(getString(R.string.mine_settings));
        toolbar.setOnLeftClickListener(v -> finish());
        findViewById(R.id.setting_logout).setOnClickListener(v -> confirmLogout());
    }

    private void confirmLogout() {
        TipsDialog.TipsDialogBuilder builder = TipsDialog.builder();
        builder.setTitle(null);
        builder.setContent(getString(R.string.setting_logout_confirm));
        builder.setOkListener((dialog, view) -> {
            FMUtil.logoutSafely();
            return false;
        });
        builder.build(this).show();
    }
}
