package vchat.common.camera;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * The last request code and output path are kept in static fields shared by every caller. Each new
 * capture overwrites them.
 */
public class IntentUtil {
    public static int requestCode = 20003;
    public static String videoPath = "";

    /**
     * Capture a video using the default camera package.
     * @param activity The activity that starts the video capturing.
     * @param videoDir The directory the video file is created in.
     * @param durationLimit The maximum duration allowed for the video capture. Set this value as 0 if there's no limit.
     * @param requestCode request code to identify the activity
     * @return the path of the output file, or null if a permission is missing
     */
    public static String captureVideo(Activity activity, String videoDir, int durationLimit, int requestCode) {
        // Only this entry point records the request code. startVideoCapture does not update this
        // field.
        IntentUtil.requestCode = requestCode;
        // Quality 1 is requested, the high end of the 0..1 range used below.
        return startVideoCapture(activity, videoDir, requestCode, 1, durationLimit);
    }


    /**
     * Activity.checkSelfPermission needs API 23. The NewApi lint check is suppressed for it.
     */
    @SuppressLint("NewApi")
    public static String startVideoCapture(Activity activity, String videoDir, int requestCode, int videoQuality, int durationLimit) {
        // If storage, camera or microphone permission is missing, nothing starts, null is
        // returned, and videoPath keeps its previous value.
        if(activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Front-camera hints are sent under several extra names. A camera app may honour any of
        // them or none.
        intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        intent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
        intent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);
        File file = FileUtil.createVideoFile(videoDir);
        // The authority is the package name plus ".fileprovider". A FileProvider with that authority
        // must cover videoDir, or getUriForFile throws.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider",file));
        // 0 means no limit, so the extra is left out.
        if (durationLimit != 0) {
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, durationLimit);
        }
        // Clamped to 0 or 1, the values EXTRA_VIDEO_QUALITY accepts. For example, 5 becomes 1 and
        // -2 becomes 0.
        if (videoQuality < 0) {
            videoQuality = 0;
        } else if (videoQuality > 1) {
            videoQuality = 1;
        }
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, videoQuality);
        activity.startActivityForResult(intent, requestCode);
        // The path is stored as soon as capture starts. The file may still be absent if the user
        // cancels.
        return videoPath = file.getAbsolutePath();
    }

    /**
     * Returns the last stored path, or null if there is none. It does not check that the file
     * exists. needScanner asks the media scanner to index it.
     */
    public static File getLastVideoFile(Activity activity, boolean needScanner) {
        if(!TextUtils.isEmpty(videoPath)){
            File videoFile = new File(videoPath);
            if(needScanner) {
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(videoFile)));
            }
            return videoFile;
        }
        return null;

    }
}
