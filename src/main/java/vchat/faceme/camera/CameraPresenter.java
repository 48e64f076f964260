/*
 * Holds the camera's JPEG bytes between review and save. processPicture stores them and decodes a
 * preview bitmap in a background task. savePicture writes those same bytes, unchanged, to a
 * timestamped file in the camera folder and hands back its path. A failed decode clears the bytes
 * and sends the view back to the camera, and a save with no bytes or a failed write does the same.
 */
package vchat.faceme.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.android.cameraview.CameraView;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import vchat.common.mvp.LocaleException;
import vchat.common.util.SavePathUtils;

/**
 * Decodes a taken picture for review and writes it, as the camera gave it, to the camera folder.
 */
public class CameraPresenter extends CameraContract.Presenter {
    private byte[] pictureData;

    @Override
    public void processPicture(CameraView cameraView, byte[] data) {
        // Stored before decoding, so savePicture writes the camera's own bytes, not the decoded
        // bitmap.
        pictureData = data;
        exec(new Exec<Bitmap>(false) {
            @Override
            protected Bitmap doInBackground() throws Exception {
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                // decodeByteArray gives null for bytes it can't read, and throwing here routes
                // that case to onError.
                if (bitmap == null) {
                    throw new IOException("picture can't be read");
                }
                return bitmap;
            }

            @Override
            protected void onSuccess(Bitmap bitmap) {
                view.showPreview(bitmap);
            }

            @Override
            protected void onError(@NotNull LocaleException e) {
                super.onError(e);
                pictureData = null;
                view.onRetake();
            }
        });
    }

    @Override
    public void savePicture() {
        // Read into a local once, so the background write uses the bytes held when the save was
        // asked for.
        final byte[] data = pictureData;
        if (data == null) {
            view.onRetake();
            return;
        }
        exec(new Exec<String>() {
            @Override
            protected String doInBackground() throws Exception {
                File dir = new File(SavePathUtils.getCameraDir());
                dir.mkdirs();
                File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(data);
                }
                return file.getAbsolutePath();
            }

            @Override
            protected void onSuccess(String path) {
                view.onPhotoSaved(path);
            }

            @Override
            protected void onError(@NotNull LocaleException e) {
                super.onError(e);
                view.onRetake();
            }
        });
    }
}
