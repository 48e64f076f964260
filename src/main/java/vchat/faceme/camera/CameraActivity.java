/*
 * Full-screen camera screen that shows a live preview, takes a picture, shows the result, and
 * returns a saved file path to the caller. initData wires the views and sizes the camera and
 * preview views. Each onResume requests camera and storage permissions and starts the camera only
 * on success. A capture sends the picture bytes to the presenter, which drives the screen back
 * through showPreview, onRetake and onPhotoSaved. showPreview and onStop stop the camera, and
 * retake starts it again.
 */
package vchat.faceme.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.google.android.cameraview.CameraView;
import com.google.android.cameraview.R;
import com.kevin.core.utils.LogUtil;

import org.jetbrains.annotations.NotNull;

import vchat.common.helper.PermissionHelper;
import vchat.common.mvp.ForegroundActivity;

@Route(path = "/camera/camera")
public class CameraActivity extends ForegroundActivity<CameraContract.Presenter>
        implements CameraContract.View {
    CameraView cameraView;
    AppCompatImageView previewImage;
    ImageView saveButton;
    AppCompatImageView closeButton;
    AppCompatImageView switchButton;
    ImageView recaptureButton;
    ImageView captureButton;
    /**
     * The 1080 defaults stay in effect when the intent has no "width" or "height" extra, because
     * the injector passes the current value as the fallback.
     */
    @Autowired(name = "width")
    public int mMaxWidth = 1080;
    @Autowired(name = "height")
    public int mMaxHeight = 1080;
    /**
     * Has no default, so it stays null unless a "config" extra is supplied.
     */
    @Autowired(name = "config")
    public Bitmap.Config mConfig;

    /**
     * Registered in setupAspectRatio. Only onPictureTaken does work, handing the view and the raw
     * picture bytes to the presenter.
     */
    private CameraView.Callback cameraCallback = new CameraView.Callback() {

        @Override
        public void onCameraOpened(CameraView cameraView) {
            super.onCameraOpened(cameraView);
        }

        @Override
        public void onCameraClosed(CameraView cameraView) {
            super.onCameraClosed(cameraView);
        }

        @Override
        public void onPictureTaken(CameraView cameraView, final byte[] data) {
            presenter.processPicture(cameraView, data);
        }
    };

    /**
     * Slides recapture 100 dp left and save 100 dp right over 200 ms; retake animates both back to
     * translation 0.
     */
    private void showPreviewControls() {
        captureButton.setVisibility(View.GONE);
        recaptureButton.setVisibility(View.VISIBLE);
        saveButton.setVisibility(View.VISIBLE);

        recaptureButton.animate().translationX(-SizeUtils.dp2px(100)).setDuration(200).start();
        saveButton.animate().translationX(SizeUtils.dp2px(100)).setDuration(200).start();
    }

    /**
     * The 200 ms delay before the capture controls return matches the 200 ms slide-back, so
     * recapture and save are hidden only after they reach the centre.
     */
    private void retake() {
        previewImage.setVisibility(View.GONE);
        cameraView.start();
        captureButton.postDelayed(this::showCaptureControls, 200);

        recaptureButton.animate().translationX(0).setDuration(200).start();
        saveButton.animate().translationX(0).setDuration(200).start();
    }

    private void setupAspectRatio() {
        // Hides the status bar so the screen-width-based sizing below fills the display.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Orders the ratio as long side over short side, so 4:3 and 3:4 both give 4/3. On a 1080
        // px wide screen, 1080 * 4 / 3 = 1440 px of height; multiplying before the integer
        // division keeps precision.
        int aspectX = Math.max(cameraView.getAspectRatio().getX(), cameraView.getAspectRatio().getY());
        int aspectY = Math.min(cameraView.getAspectRatio().getX(), cameraView.getAspectRatio().getY());

        ViewGroup.LayoutParams params = cameraView.getLayoutParams();
        params.height = ScreenUtils.getScreenWidth() * aspectX / aspectY;
        cameraView.setLayoutParams(params);

        ViewGroup.LayoutParams lp = previewImage.getLayoutParams();
        lp.height = ScreenUtils.getScreenWidth() * aspectX / aspectY;
        previewImage.setLayoutParams(lp);

        if (cameraView != null) {
            cameraView.addCallback(cameraCallback);
        }
    }

    private void initViews() {
        //for file uri
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        cameraView = findViewById(R.id.mCameraView);
        previewImage = findViewById(R.id.mIvContent);
        closeButton = findViewById(R.id.mIvClose);
        switchButton = findViewById(R.id.mIvSwitch);
        recaptureButton = findViewById(R.id.mIvReCamera);
        saveButton = findViewById(R.id.mIvSave);
        captureButton = findViewById(R.id.mIvCamera);

        closeButton.setOnClickListener(this::onCloseClick);
        switchButton.setOnClickListener(this::onSwitchClick);
        recaptureButton.setOnClickListener(this::onRecaptureClick);
        saveButton.setOnClickListener(this::onSaveClick);
        captureButton.setOnClickListener(this::onCaptureClick);
        // Read straight from the intent rather than injected. Front-only mode also hides the
        // switch button, so the facing cannot be toggled back.
        if (getIntent().getBooleanExtra("is_take_facing_front", false)) {
            useFrontCamera();
        }
    }

    private void showCaptureControls() {
        captureButton.setVisibility(View.VISIBLE);
        recaptureButton.setVisibility(View.GONE);
        saveButton.setVisibility(View.GONE);
    }

    private void onCloseClick(View v) {
        finish();
    }

    private void onSwitchClick(View v) {
        toggleFacing();
    }

    private void onRecaptureClick(View v) {
        retake();
    }

    private void onSaveClick(View v) {
        presenter.savePicture();
    }

    /**
     * Any failure from takePicture is swallowed, so a tap while the camera is not ready does
     * nothing.
     */
    private void onCaptureClick(View v) {
        try {
            cameraView.takePicture();
        } catch (Throwable e) {
        }
    }

    /**
     * Success callback of PermissionHelper. Start errors are logged, not rethrown, so the screen
     * stays open without a preview.
     */
    private void startPreview(String granted) {
        try {
            cameraView.start();
        } catch (Exception e) {
            LogUtil.error("tester", e.getMessage(), e);
            e.printStackTrace();
        }
    }

    /**
     * Any permission failure closes the screen without setting a result.
     */
    private void onPermissionError(String granted, String denied, int count) {
        finish();
    }

    // facing 1 is the front camera, 0 the back camera
    private void useFrontCamera() {
        cameraView.setFacing(1);
        switchButton.setVisibility(View.GONE);
    }

    /**
     * Any facing other than 1 switches to the front camera.
     */
    private void toggleFacing() {
        if (cameraView.getFacing() == 1) {
            cameraView.setFacing(0);
        } else {
            cameraView.setFacing(1);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_camera;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initViews();
        setupAspectRatio();
    }

    @Override
    public void onRetake() {
        retake();
    }

    /**
     * The close button finishes without setResult, so this is the only path that returns RESULT_OK
     * with a "filePath" extra.
     */
    @Override
    public void onPhotoSaved(@NotNull String filePath) {
        final Intent intent = new Intent();
        intent.putExtra("filePath", filePath);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Nullable
    @Override
    protected CameraContract.Presenter createPresenter() {
        return new CameraPresenter();
    }

    /**
     * Requesting permissions on every resume restarts the preview after returning from the
     * background, pairing with the stop in onStop.
     */
    @Override
    protected void onResume() {
        super.onResume();
        PermissionHelper helper = new PermissionHelper(this);
        helper.setSuccessListener(this::startPreview);
        helper.setFailListener(this::onPermissionError);
        helper.request("android.permission-group.CAMERA", "android.permission-group.STORAGE");
    }

    @Override
    protected void onStop() {
        super.onStop();
        cameraView.stop();
    }

    /**
     * Stops the camera so the captured bitmap stays on screen; retake starts the camera again.
     */
    @Override
    public void showPreview(@NotNull Bitmap bmp) {
        cameraView.stop();
        previewImage.setVisibility(View.VISIBLE);
        previewImage.setImageBitmap(bmp);
        showPreviewControls();
    }
}
