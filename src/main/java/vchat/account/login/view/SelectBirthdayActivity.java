/*
 * Last screen of the profile wizard. It takes the Information built by earlier steps from the
 * "information" extra, writes the birthday into it and passes it to
 * PersonalFillPresenter.saveInformation. onSaveFinished then opens home. Registering on EventBus
 * in initData and unregistering in onDestroy lets a CloseLoginEvent finish this screen.
 */
package vchat.account.login.view;

import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.ProgressBar;

import com.alibaba.android.arouter.launcher.ARouter;
import com.innotech.deercommon.ui.FaceToolbar;

import java.util.Calendar;
import java.util.Locale;

import kotlin.Pair;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vchat.account.R;
import vchat.account.login.bean.Information;
import vchat.account.login.contract.PersonalFillContract;
import vchat.account.login.presenter.PersonalFillPresenter;
import vchat.common.entity.response.UploadImageResponse;
import vchat.common.event.CloseLoginEvent;
import vchat.common.mvp.ForegroundActivity;

/**
 * Last step of the wizard: the birthday (at least 16 years ago, as the profile editor allows),
 * then the whole profile is saved and home opens.
 */
public class SelectBirthdayActivity extends ForegroundActivity<PersonalFillPresenter> implements PersonalFillContract.View {

    private Information information;
    private DatePicker picker;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_select_birthday;
    }

    @Override
    protected PersonalFillPresenter createPresenter() {
        return new PersonalFillPresenter();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        information = (Information) getIntent().getSerializableExtra("information");
        ((ProgressBar) findViewById(R.id.progress_bar)).setProgress(100);
        ((FaceToolbar) findViewById(R.id.toolbar)).setOnLeftClickListener(v -> finish());
        picker = findViewById(R.id.birthday_picker);
        // On day D of year Y, the latest date that can be chosen is day D of year Y−16.
        Calendar latest = Calendar.getInstance();
        latest.add(Calendar.YEAR, -16);
        picker.setMaxDate(latest.getTimeInMillis());
        // The picker opens on that latest date, so the default is the youngest age allowed.
        picker.updateDate(latest.get(Calendar.YEAR), latest.get(Calendar.MONTH), latest.get(Calendar.DAY_OF_MONTH));
        findViewById(R.id.done).setOnClickListener(v -> save());
        EventBus.getDefault().register(this);
    }

    private void save() {
        // Stored as dd/MM/yyyy. getMonth counts from 0, hence the +1: day 5 with month index 2
        // gives "05/03/" followed by the year. Locale.US keeps the padded digits ASCII whatever
        // the device locale.
        information.birthday = String.format(Locale.US, "%02d", picker.getDayOfMonth()) + "/"
                + String.format(Locale.US, "%02d", picker.getMonth() + 1) + "/" + picker.getYear();
        presenter.saveInformation(information);
    }

    @Override
    public void onSaveFinished() {
        ARouter.getInstance().build("/app/home").navigation(this);
    }

    @Override
    public void showUploadProgress() {
    }

    @Override
    public void onUploadSuccess(UploadImageResponse response) {
    }

    @Override
    public void showSelectedValue(Pair<String, String> selectInfo) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void close(CloseLoginEvent event) {
        // Finishes when any screen posts CloseLoginEvent, along with the other wizard screens that
        // subscribe to it.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData, so a destroyed activity receives no more
        // events.
        EventBus.getDefault().unregister(this);
    }
}
