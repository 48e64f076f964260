/*
 * Lets the user crop one picture and returns the saved crop. initData reads the picture's path and
 * aspect ratio from the launching intent, decodes the picture at no more than MAX_SIDE per side,
 * and passes both to CropImageView. Cancel closes the screen without setting a result. Done takes
 * the cropped bitmap from the view and writes it as a JPEG on an IO thread, then returns the
 * file's path with RESULT_OK. If the write fails, the button is enabled again and a toast shows
 * the error.
 */
package vchat.common.photoprocess.crop.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import vchat.common.R;
import vchat.common.mvp.ForegroundActivity;
import vchat.common.mvp.IExec;
import vchat.common.mvp.LocaleException;
import vchat.common.mvp.RxTools2Kt;
import vchat.common.util.SavePathUtils;
import vchat.common.widget.CommonToast;

/**
 * Crops one picture (see CropImageBuilder): "Done" saves the part under the crop window as a JPEG
 * in the crop folder and returns its path.
 */
public class CropImageActivity extends ForegroundActivity {
    /** Longest side a picture is read at; bigger pictures are read scaled down. */
    private static final int MAX_SIDE = 2048;

    CropImageView cropImageView;
    String resource;

    @Override
    protected int getLayoutResId() {
        return R.layout.common_activity_crop_image;
    }

    @Override
    protected int getStatusBarColor() {
        return R.color.black;
    }

    @Override
    protected boolean isLightStatusBar() {
        return false;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The path comes from CropImageBuilder.setResource. It is also used in onDoneClick to
        // build the output file's name.
        resource = getIntent().getStringExtra(CropImageBuilder.EXTRA_RESOURCE);
        cropImageView = findViewById(R.id.crop_image_view);
        // A null or empty path skips decoding. That and a failed decode both end in the toast
        // below.
        Bitmap bitmap = TextUtils.isEmpty(resource) ? null : decode(resource);
        if (bitmap == null) {
            CommonToast.show(getString(R.string.loading_failed));
            finish();
            return;
        }
        // A missing extra gives 0, which leaves the window free. The ratio is set before the
        // bitmap, and each setter lays the window out again.
        cropImageView.setAspectRatio(getIntent().getFloatExtra(CropImageBuilder.EXTRA_ASPECT_RATIO, 0));
        cropImageView.setImageBitmap(bitmap);
        findViewById(R.id.crop_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.crop_done).setOnClickListener(this::onDoneClick);
    }

    /**
     * Decodes in two passes. The first reads only the size; the second decodes with inSampleSize
     * doubled until both sides fit MAX_SIDE. For example, 5000x3000 gives 1 → 2 (2500 > 2048) → 4
     * (1250x750), so the picture is read at about 1250x750.
     */
    private static Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(path, options);
        int sample = 1;
        while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return decode(path, options);
    }

    /**
     * Each pass opens the file again, because the first pass has already read the stream. If the
     * file can't be opened, this returns null.
     */
    private static Bitmap decode(String path, BitmapFactory.Options options) {
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * A null crop (no picture laid out yet) ignores the tap.
     */
    private void onDoneClick(View v) {
        final Bitmap cropped = cropImageView.getCroppedBitmap();
        if (cropped == null) {
            return;
        }
        // Disabling Done stops a second tap from starting another save while the first is still
        // writing. onError enables it again.
        v.setEnabled(false);
        RxTools2Kt.executeOnIo(new IExec<String>() {
            @Override
            public String load() throws Exception {
                File file = new File(SavePathUtils.getCropPath(resource + System.currentTimeMillis(), ".jpg"));
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // JPEG quality is 90 out of 100.
                    cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                return file.getAbsolutePath();
            }

            @Override
            public void onSuccess(String path) {
                Intent data = new Intent();
                data.putExtra(CropImageBuilder.EXTRA_SAVE_PATH, path);
                setResult(RESULT_OK, data);
                finish();
            }

            @Override
            public void onError(@NotNull LocaleException e) {
                v.setEnabled(true);
                CommonToast.show(e.getMessage());
            }
        });
    }
}
