/*
 * Middle step of the wizard, shown at 50 percent. It reads the Information from the "information"
 * extra, stores the chosen sex in it and hands it on to FillSignatureActivity. Next is enabled
 * only in choose. The EventBus subscription lets a CloseLoginEvent close this step too.
 */
package vchat.account.login.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.innotech.deercommon.base.BaseActivity;
import com.innotech.deercommon.ui.FaceToolbar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vchat.account.R;
import vchat.account.login.bean.Information;
import vchat.common.event.CloseLoginEvent;

/**
 * Sex step of the wizard (1 male, 2 female); Next, once one is chosen, goes on to
 * FillSignatureActivity.
 */
public class SelectGenderActivity extends BaseActivity {

    private Information information;
    private View male;
    private View female;
    private View next;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_select_gender;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        information = (Information) getIntent().getSerializableExtra("information");
        ((ProgressBar) findViewById(R.id.progress_bar)).setProgress(50);
        ((FaceToolbar) findViewById(R.id.toolbar)).setOnLeftClickListener(v -> finish());
        male = findViewById(R.id.gender_male);
        female = findViewById(R.id.gender_female);
        next = findViewById(R.id.next);
        // These values, 1 and 2, are what information.sex holds when the profile is saved.
        male.setOnClickListener(v -> choose(1));
        female.setOnClickListener(v -> choose(2));
        // Information is put in as an extra when Next is tapped, so the next screen gets the sex
        // chosen at that moment.
        next.setOnClickListener(v -> startActivity(new Intent(this, FillSignatureActivity.class)
                .putExtra("information", information)));
        EventBus.getDefault().register(this);
    }

    private void choose(int sex) {
        information.sex = sex;
        // Both flags are set on each choice, so switching from one sex to the other moves the
        // highlight instead of adding to it.
        male.setSelected(sex == 1);
        female.setSelected(sex == 2);
        // Once a sex is chosen, Next stays enabled, because nothing here disables it again.
        next.setEnabled(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void close(CloseLoginEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
