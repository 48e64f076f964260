/*
 * Runs the first profile step, where the user picks an avatar and a nickname and both are stored
 * in an Information object that is handed to SelectGenderActivity. Tapping the avatar opens
 * ImagePickDialog, which checks permissions and then launches the album picker (request 200) or
 * the camera route (300). Both results feed a square crop (400), whose saved file becomes
 * avatarFile and is uploaded through the presenter. The presenter then calls back into
 * onUploadSuccess or showSelectedValue to fill avatarPath and avatarUrl, or into onSaveFinished to
 * clear them and show a toast. The activity also finishes on CloseLoginEvent, registering with
 * EventBus in initData and unregistering in onDestroy.
 */
package vchat.account.login.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.innotech.deercommon.ui.FaceToolbar;
import com.innotech.deercommon.utils.StatusBarUtil;
import com.kevin.core.imageloader.FaceImageView;

import java.io.File;

import kotlin.Pair;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vchat.account.R;
import vchat.account.R2;
import vchat.account.login.bean.Information;
import vchat.account.login.contract.PersonalFillContract;
import vchat.account.login.presenter.PersonalFillPresenter;
import vchat.common.entity.response.UploadImageResponse;
import vchat.common.event.CloseLoginEvent;
import vchat.common.helper.PermissionHelper;
import vchat.common.manager.UserManager;
import vchat.common.mvp.ForegroundActivity;
import vchat.common.photoprocess.crop.view.CropImageBuilder;
import vchat.common.picker.SingleImagePickerActivity;
import vchat.common.util.ImageLoaderUtil;
import vchat.common.util.SoftKeyboardStateHelper;
import vchat.common.widget.ToastUtils;
import vchat.common.widget.dialog.ImagePickDialog;

/**
 * Registered with ARouter under this path so it can be opened by route string;
 * PersonalFillPresenter drives it, and this class receives its View callbacks.
 */
@Route(path = "/personal/personal/fill")
public class FillInformationActivity extends ForegroundActivity<PersonalFillPresenter> implements PersonalFillContract.View {


    @BindView(R2.id.progress_bar)
    ProgressBar progressBar;

    @BindView(R2.id.fill_information_toolbar)
    FaceToolbar toolbar;

    @BindView(R2.id.avatar)
    FaceImageView avatar;

    @BindView(R2.id.iv_camera_mask)
    AppCompatImageView iv_camera_mask;

    @BindView(R2.id.iv_clear)
    AppCompatImageView iv_clear;

    @BindView(R2.id.next)
    TextView next;

    @BindView(R2.id.edittext_layout) ConstraintLayout mEditTextLayout;

    @BindView(R2.id.name)
    EditText mEtNickname;

    /**
     * Form state for the whole flow, created fresh in initData and passed by extra to each
     * following step.
     */
    private Information information;
    /**
     * Set only after a successful crop (request 400); being non-null is one of the two conditions
     * for enabling next and for submitting.
     */
    private File avatarFile;

    /**
     * Server path and URL of the uploaded avatar, mirrored into information; both start empty and
     * onSaveFinished resets them to empty.
     */
    private String avatarPath = "";
    private String avatarUrl = "";

    /**
     * Created lazily by initKeyboardStateHelper so that only one listener is attached to the decor
     * view.
     */
    private SoftKeyboardStateHelper keyboardStateHelper ;

    /**
     * The null check makes repeated calls harmless: a second call neither creates another helper
     * nor adds another listener.
     */
    private void initKeyboardStateHelper() {
        if (keyboardStateHelper == null) {
            keyboardStateHelper = new SoftKeyboardStateHelper(getWindow().getDecorView());
            keyboardStateHelper.addListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {

                @Override
                public void onSoftKeyboardClosed() {
                    // Keyboard events can still arrive after finish() has begun; the EditText is
                    // left alone then.
                    if (isFinishing()) {
                        return;
                    }
                    // When the keyboard closes, the field loses focus and hides its cursor, so it
                    // looks idle without the keyboard.
                    mEtNickname.clearFocus();
                    mEtNickname.setCursorVisible(false);
                }

                @Override
                public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                    if (isFinishing()) {
                        return;
                    }
                    // When the keyboard opens, focus and a visible cursor come back, undoing what
                    // onSoftKeyboardClosed did.
                    mEtNickname.requestFocus();
                    mEtNickname.setFocusableInTouchMode(true);
                    mEtNickname.setFocusable(true);
                    mEtNickname.setCursorVisible(true);
                }
            });
        }
    }

    /**
     * Also toggles the clear icon, which shows only while the trimmed nickname has text. Example:
     * input "  " trims to empty, so the icon hides and next stays disabled even when an avatar
     * file exists.
     */
    private void updateNextButtonState() {
        if (TextUtils.isEmpty(mEtNickname.getText().toString().trim())) {
            iv_clear.setVisibility(View.GONE);
        } else {
            iv_clear.setVisibility(View.VISIBLE);
        }

        next.setEnabled(avatarFile != null && !TextUtils.isEmpty(mEtNickname.getText().toString().trim()));
    }

    /**
     * peekDecorView returns null when the window has no decor yet, and then no hide request is
     * made.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getWindow().peekDecorView();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Repeats the enable check so the keyboard's Done action cannot get past a disabled button; an
     * invalid form does nothing. Only the local avatar file is required, not a finished upload,
     * and the trimmed name is what gets stored.
     */
    private void submitNickname() {
        boolean isFormValid = avatarFile != null &&
                !TextUtils.isEmpty(mEtNickname.getText().toString().trim());
        if (isFormValid) {
            information.name = mEtNickname.getText().toString().trim();
            startActivity(new Intent(this, SelectGenderActivity.class).putExtra("information", information));
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_fill_information;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // INVISIBLE hides the back arrow but keeps its space in the toolbar.
        toolbar.getLeftImage().setVisibility(View.INVISIBLE);
        // 33 places this step on the shared progress bar; the signature step sets 75.
        progressBar.setProgress(33);
        information = new Information();

        // A nation of 0 counts as unset, so Information keeps its own default.
        int alloc_nation = UserManager.getInstance().getUserInfo().nation;
        if (alloc_nation != 0) {
            information.nation = alloc_nation;
        }

        mEtNickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // 编辑前
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 编辑中
                updateNextButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mEtNickname.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 绑定下一步
                if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_DONE) {
                    submitNickname();
                    return true;
                }
                return false;
            }
        });

        // Paired with unregister in onDestroy; without it, close() would never receive
        // CloseLoginEvent.
        EventBus.getDefault().register(this);
        initKeyboardStateHelper();

        // A tap anywhere in the field's container focuses the EditText and opens the keyboard,
        // which in turn fires onSoftKeyboardOpened.
        mEditTextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEtNickname.requestFocus();
                KeyboardUtils.showSoftInput(mEtNickname);
            }
        });
    }

    @Override
    protected int getStatusBarColor() {
        // Besides returning the colour, makes the status bar translucent and pushes the content
        // down by the status bar height so it does not sit under the bar.
        StatusBarUtil.setTranslucent(this);
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(android.R.id.content));
        return R.color.common_transparent;
    }

    @Override
    public void showUploadProgress() {
    }

    /**
     * Stores the server path and URL in both the fields and information, then rechecks the button,
     * because avatarFile was set earlier without a recheck.
     */
    @Override
    public void onUploadSuccess(UploadImageResponse res) {
        avatarPath = res.path;
        avatarUrl = res.url;

        information.avatarPath = avatarPath;
        information.avatarUrl = avatarUrl;

        updateNextButtonState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void close(CloseLoginEvent event){
        finish();
    }

    @Nullable
    @Override
    protected PersonalFillPresenter createPresenter() {
        return new PersonalFillPresenter();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, camera or crop returns early and keeps any earlier avatar.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Album result: the picked image goes to a 1:1 crop that reports back under 400.
            case 200: { //从相册选择图片
                CropImageBuilder builder = CropImageBuilder.create(this);
                builder.setResource(SingleImagePickerActivity.Companion.getImagePath(data));
                builder.setRequestCode(400);
                builder.setAspectRatio(1);
                builder.build().start();
                break;
            }
            case 300: { //拍照
                CropImageBuilder builder = CropImageBuilder.create(this);
                // Camera result: the camera screen returns its file under the filePath extra,
                // which is cropped the same way as an album pick.
                builder.setResource(data.getStringExtra("filePath"));
                builder.setRequestCode(400);
                builder.setAspectRatio(1);
                builder.build().start();
                break;
            }
            case 400: {
                // Crop result: cropimage_savepath holds the cropped file, which becomes the
                // preview and avatarFile at once, before any upload.
                String filePath = data.getStringExtra("cropimage_savepath");
                information.avatarFile = filePath;
                avatarFile = new File(filePath);
                ImageLoaderUtil.getInstance().loadImageWithPlaceholder("file://" + filePath, avatar, null);
                iv_camera_mask.setVisibility(View.VISIBLE);
                // The upload starts only if the file exists; the next button is rechecked only
                // when a presenter callback or a text edit arrives, not here.
                if (FileUtils.isFileExists(avatarFile)) {
                    presenter.uploadAvatar(avatarFile);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A touch outside the child views hides the keyboard on ACTION_DOWN, and the event
            // still goes to the default handling.
            KeyboardUtils.hideSoftInput(this);
        }
        return super.onTouchEvent(event);
    }

    @OnClick({R2.id.avatar, R2.id.next, R2.id.iv_clear})
    public void onViewClicked(View view) {
        final int id = view.getId();
        if (id == R.id.avatar) {
            // The keyboard is dismissed before the picker dialog opens.
            hideKeyboard(this);
            ImagePickDialog dialog = new ImagePickDialog(this);
            dialog.showDialog(true, true);
            dialog.setClickListener(new ImagePickDialog.ClickListener() {

                private void onAlbumPermissionGranted(String permission) {
                    openImagePicker();
                }

                private void onCameraPermissionGranted(String permission) {
                    openCamera();
                }

                @Override
                public void onAlbumSelected() {
                    // Each choice builds a fresh PermissionHelper; the picker or camera opens only
                    // from the success listener, so if permission is denied nothing is launched.
                    PermissionHelper permissionHelper = new PermissionHelper(FillInformationActivity.this);
                    permissionHelper.setSuccessListener(this::onAlbumPermissionGranted);
                    permissionHelper.request(Manifest.permission_group.STORAGE);
                }

                @Override
                public void onCameraSelected() {
                    PermissionHelper permissionHelper = new PermissionHelper(FillInformationActivity.this);
                    permissionHelper.setSuccessListener(this::onCameraPermissionGranted);
                    // The camera path asks for the camera group as well as storage.
                    permissionHelper.request(Manifest.permission_group.CAMERA, Manifest.permission_group.STORAGE);
                }
            });
        } else if (id == R.id.next) {
            submitNickname();
        } else if (id == R.id.iv_clear) {
            // Clearing the text fires the watcher, which hides this icon and disables next.
            mEtNickname.setText("");
        }
    }

    private void openImagePicker(){
        // Request code 200 matches the album branch in onActivityResult.
        SingleImagePickerActivity.Companion.start(this, 200);
    }

    private void openCamera(){
        // Opens the camera screen by route with request code 300, which the camera branch in
        // onActivityResult handles.
        ARouter.getInstance().build("/camera/camera").navigation(this, 300);
    }


    /**
     * Treats the pair's first value as the path and the second as the URL; it has the same effect
     * as onUploadSuccess.
     */
    @Override
    public void showSelectedValue(Pair<String, String> value) {
        avatarPath = value.getFirst();
        avatarUrl = value.getSecond();

        information.avatarPath = avatarPath;
        information.avatarUrl = avatarUrl;

        updateNextButtonState();
    }

    @Override
    public void onSaveFinished() {
        avatarPath = "";
        avatarUrl = "";

        information.avatarUrl = "";
        information.avatarPath = "";
        ToastUtils.show(getString(R.string.upload_avatar_failed));
    }
}
