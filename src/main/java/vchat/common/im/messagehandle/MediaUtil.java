/*
 * Makes a JPEG thumbnail from a video's first frame and stores it under a path derived from the
 * message id. generateVideoThumbnail first gets a path from getThumbnailPath, which creates an
 * empty file in the temp folder named by the MD5 of the id. If the video file exists and is
 * non-empty, it then calls saveFrameToFile. That method pulls the frame at time 0 through
 * extractVideoFrame and writes it at full JPEG quality. All public methods are static, and the two
 * writers are synchronized on the class.
 */
package vchat.common.im.messagehandle;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.kevin.core.app.KlCore;
import com.kevin.core.utils.LogUtil;

import io.rong.imlib.MD5;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import vchat.common.util.FileUtils;
import vchat.common.util.SavePathUtils;

public class MediaUtil {

    /**
     * 生成视频缩略图
     */
    public synchronized static String generateVideoThumbnail(String msgId, String videoPath)throws Exception{
        // When the video is missing or empty, the method still returns this path to an empty file.
        // When no frame can be read, the FileNotFoundException from saveFrameToFile propagates
        // instead of the path being returned.
        String thumbPath = getThumbnailPath(msgId);

        if(FileUtils.isFileExists(videoPath)&&FileUtils.getFileSize(new File(videoPath))>0){
            saveFrameToFile(videoPath,thumbPath);
            LogUtil.debug("app_msghandle", "取到视频第一帧做缩略图:" + thumbPath);
        }
        return thumbPath;
    }

    public static Bitmap extractVideoFrame(String path, long time){
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(KlCore.getAppContext(), Uri.fromFile(new File(path)));
            // time is in milliseconds and the retriever takes microseconds, so 2000 ms becomes
            // 2,000,000. OPTION_CLOSEST picks the frame nearest that time, not only a key frame.
            Bitmap bitmap = retriever.getFrameAtTime(time * 1000, MediaMetadataRetriever.OPTION_CLOSEST);
            if(bitmap != null){
                return bitmap;
            }
            return null;
        } finally {
            // release runs on every exit, including when setDataSource throws on an unreadable
            // file, and errors from release itself are swallowed.
            try {
                retriever.release();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 保存帧为文件
     */
    public static final synchronized boolean saveFrameToFile(String videoFilePath,String fileName)
            throws FileNotFoundException{

        Bitmap bitmap = null;
        try{
            // Any exception during extraction is swallowed here and ends up as the null check
            // below, so callers see one FileNotFoundException for every failure.
            bitmap = extractVideoFrame(videoFilePath, 0);
        }catch(Exception e){
        }
        if(bitmap == null) throw new FileNotFoundException("no frame in " + videoFilePath);
        if(!FileUtils.isFileExists(fileName)) FileUtils.createFile(fileName);

        FileOutputStream out = new FileOutputStream(fileName);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } finally {
            try {
                out.close();
            } catch (IOException e) {
            }
        }
        // The bitmap is recycled only after the stream is closed, and this line is skipped if
        // compress throws.
        bitmap.recycle();

        return false;
    }

    public static String getThumbnailPath(String url)throws IOException{
        File myCaptureFile = new File(SavePathUtils.getTempDir());
        if (!myCaptureFile.exists()) {
            myCaptureFile.mkdirs();
        }
        // Hashing the id gives a fixed name, so the same id always maps to the same file and a
        // later write replaces the earlier thumbnail.
        File mMyCaptureFile = new File(myCaptureFile,MD5.encrypt(url)+".jpg");
        mMyCaptureFile.createNewFile();

        return mMyCaptureFile.getAbsolutePath();
    }
}
