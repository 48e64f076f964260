/*
 * Builds file-system paths under an external-storage root whose folder name starts with a dot in
 * debug builds and not in others. Fixed subfolders hold camera, message media, crop, temp and
 * other files. The per-file getters hash the raw name with MD5 and spread files over three levels
 * of two-character folders, creating those folders as a side effect. getThumbDir instead creates a
 * year/month/day folder under "thumb".
 */
package vchat.common.util;

import android.os.Environment;
import android.text.TextUtils;

import com.kevin.core.utils.BuildTypeUtil;

import io.rong.imlib.MD5;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SavePathUtils {

  /**
   * Evaluated once at class load, so the storage location and build type are read only at that
   * point.
   */
  public static final  String rootDir                    = Environment.getExternalStorageDirectory().toString() + (BuildTypeUtil.isDebug()
          ? "/.hellow" : "/hellow");
  private static final String cameraDir                  = rootDir + "/camera";
  public static final  String dcimCameraDir              = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/";
  public static final  String agoraDir                   = rootDir + "/agora/";
  public static final  String meMessageDir               = rootDir + "/message/me/";
  private static final String meMergeMessageDir          = rootDir + "/message/me_merge/";
  public static final  String videoDir                   = rootDir + "/message/video/";
  public static final  String imageDir                   = rootDir + "/message/image/";
  public static final  String voiceDir                   = rootDir + "/message/voice/";
  private static final String slideDir                   = rootDir + "/slide";
  public static final  String tempDir                    = rootDir + "/message/temp/";
  public static final  String cropDir                    = rootDir + "/crop/image/";
  private static final String keywordEffectDir           = rootDir + "/keywordeffect/";
  public static final  String h5Dir                      = rootDir + "/localh5/";
  private static final String sticker                    = rootDir + "/message/sticker/";

  /**
   *  rootDir/[a-f0-9]{2}/[a-f0-9]{2}/[a-f0-9]{2}/MD5 + suffix
   */

  private static String buildPath(String rootDir, String rawFileName, String suffix) {
    // For example, a hash beginning "3fa9c1" turns imageDir into imageDir + "3f/a9/c1/", and the
    // file is that folder plus the full hash plus the suffix.
    StringBuilder builder = new StringBuilder(rootDir);
    String realFileName = MD5.encrypt(rawFileName);
    // If the hash is empty, no subfolders are added and the name is just the suffix directly under
    // the given directory.
    if (!TextUtils.isEmpty(realFileName)) {
      // The hash must be at least six characters long, or append throws an index exception.
      for (int index = 0; index < 6; ) {
        builder.append(realFileName, index, index + 2).append('/');
        index += 2;
      }
    }
    String pathName = builder.toString();
    File file = new File(pathName);
    // The folders are created here so callers can write to the returned path directly.
    if (!file.exists()) {
      file.mkdirs();
    }

    return pathName + realFileName + suffix;
  }

  /**
   * dated directory for thumbnails
   */
  public static String getThumbDir() {
    Date date = new Date(System.currentTimeMillis());
    // The slashes in the pattern produce nested year, month and day folders. A fixed locale keeps
    // the digit formatting independent of the device language.
    SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
    String dateStr = format.format(date);
    // Uses the same debug/release prefix rule as rootDir; getPath drops the trailing slash from
    // the returned string.
    File file = new File(Environment.getExternalStorageDirectory() + (BuildTypeUtil.isDebug() ? "/.hellow"
            : "/hellow") + "/thumb/" + dateStr + "/");
    if (!file.exists()) {
      file.mkdirs();
    }
    return file.getPath();
  }

  public static String getTempDir() {
    return tempDir;
  }

  public static String getCameraDir() {
    return cameraDir;
  }

  /**
   * A new array is built on each call, holding the outgoing-message and temp folders.
   */
  public static String[] getMessageDirs() {
    return new String[]{meMessageDir, tempDir};
  }

  public static String getCropPath(String rawFileName, String suffix) {
    return buildPath(cropDir, rawFileName, suffix);
  }

  public static String getImagePath(String rawFileName, String suffix) {
    return buildPath(imageDir, rawFileName, suffix);
  }

  public static String getVideoPath(String rawFileName, String suffix) {
    return buildPath(videoDir, rawFileName, suffix);
  }

  public static String getVoicePath(String rawFileName, String suffix) {
    return buildPath(voiceDir, rawFileName, suffix);
  }
}
