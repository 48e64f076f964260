package vchat.faceme.camera;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.google.android.cameraview.CameraView;

import vchat.common.mvp.ForegroundPresenter;
import vchat.common.mvp.ForegroundView;

/**
 * The camera screen: a taken picture is shown for review, then saved to a file or retaken.
 */
public class CameraContract {

    public interface View extends ForegroundView {
        /** Back to the live camera, the picture dropped. */
        void onRetake();

        void onPhotoSaved(@NonNull String filePath);

        void showPreview(@NonNull Bitmap bmp);
    }

    public abstract static class Presenter extends ForegroundPresenter<View> {
        /** The camera gave a picture (JPEG bytes) to review. */
        public abstract void processPicture(CameraView cameraView, byte[] data);

        /** Keeps the reviewed picture in a file. */
        public abstract void savePicture();
    }
}
