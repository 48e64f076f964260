package vchat.common.photoprocess.crop.view;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the crop screen for one picture: its result (RESULT_OK) carries the cropped file's path
 * under EXTRA_SAVE_PATH.
 */
public class CropImageBuilder {
    public static final String EXTRA_RESOURCE = "cropimage_resource";
    public static final String EXTRA_ASPECT_RATIO = "cropimage_aspect_ratio";
    public static final String EXTRA_SAVE_PATH = "cropimage_savepath";

    private final Activity activity;
    private String resource;
    private int requestCode;
    private float aspectRatio;

    private CropImageBuilder(Activity activity) {
        this.activity = activity;
    }

    public static CropImageBuilder create(Activity activity) {
        return new CropImageBuilder(activity);
    }

    /** The path of the picture to crop. */
    public CropImageBuilder setResource(String resource) {
        this.resource = resource;
        return this;
    }

    public CropImageBuilder setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /** Width over height of the crop window, e.g. 1 for a square; 0 leaves it free. */
    public CropImageBuilder setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        return this;
    }

    public CropImage build() {
        Intent intent = new Intent(activity, CropImageActivity.class);
        intent.putExtra(EXTRA_RESOURCE, resource);
        intent.putExtra(EXTRA_ASPECT_RATIO, aspectRatio);
        return new CropImage(activity, intent, requestCode);
    }

    public static class CropImage {
        private final Activity activity;
        private final Intent intent;
        private final int requestCode;

        CropImage(Activity activity, Intent intent, int requestCode) {
            this.activity = activity;
            this.intent = intent;
            this.requestCode = requestCode;
        }

        public void start() {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
