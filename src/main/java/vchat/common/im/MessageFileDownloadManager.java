/*
 * Downloads one file with the FileDownloader library and forwards its completion, error and
 * progress events to an optional IMessageDownload listener. downloadFile builds a task for the
 * URL, points it at savePath, attaches the listener and starts it.
 */
package vchat.common.im;

import com.kevin.core.utils.LogUtil;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

public class MessageFileDownloadManager {
    /**
     * onProgress receives the bytes downloaded so far and the total bytes, as the library reports
     * them.
     */
    public interface IMessageDownload {
        void onSuccess(String path);

        void onError(Throwable e);

        void onProgress(int step, int total);
    }

    /**
     * Returns the value from task.start(). A null callback is allowed and only logging happens.
     * onSuccess receives savePath itself, not a path read back from the task.
     */
    public int downloadFile(String url, String savePath, IMessageDownload callback) {
        LogUtil.debug("kevin_download", "start to downloadImage url:" + url);
        LogUtil.debug("kevin_download", "save to file:" + savePath);
        BaseDownloadTask task = FileDownloader.getImpl().create(url);
        task.setPath(savePath);
        task.setListener(new FileDownloadListener() {
            @Override
            protected void completed(BaseDownloadTask task) {
                LogUtil.debug("kevin_download", "completed");
                if (callback != null) {
                    callback.onSuccess(savePath);
                }
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                LogUtil.debug("kevin_download", "error");
                e.printStackTrace();
                if (callback != null) {
                    callback.onError(e);
                }
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                LogUtil.debug("kevin_download", "progress:=> sofar:" + soFarBytes + " total:" + totalBytes);
                if (callback != null) {
                    callback.onProgress(soFarBytes, totalBytes);
                }
            }

            // paused, pending and warn do nothing, so the caller hears only progress, completion
            // or error.
            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void warn(BaseDownloadTask task) {

            }
        });
        return task.start();
    }

}
