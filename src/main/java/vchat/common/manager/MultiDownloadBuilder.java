/*
 * Collects url and path pairs and turns them into one batch of file-downloader tasks, run one
 * after another or all at once. build() hands the builder to the inner MultiDownloadManager, whose
 * constructor starts the queue at once, so every setting must be made before build(). One listener
 * receives events for all tasks: the caller's, or a built-in logger. That listener is also the key
 * used to pause the tasks.
 */
package vchat.common.manager;

import android.text.TextUtils;

import com.kevin.core.utils.LogUtil;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloader;

import java.util.ArrayList;
import java.util.List;

public class MultiDownloadBuilder {
    /**
     * The default false runs downloads in parallel; true runs them one by one.
     */
    boolean serial;
    boolean autoStart;
    /**
     * Stays 0 because no setter here changes it; start() passes it as the queue's auto-retry
     * count.
     */
    int maxNetworkThreadCount;
    /**
     * When null, the manager uses its own logging listener instead.
     */
    FileDownloadListener listener;
    List<MultiDownload> downloads;


    public static MultiDownloadBuilder create() {
        return new MultiDownloadBuilder();
    }

    public MultiDownloadBuilder() {
        this.serial = false;
        this.maxNetworkThreadCount = 0;
        this.downloads = new ArrayList<>();
    }

    public MultiDownloadBuilder setListener(FileDownloadListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Appends, so repeated calls accumulate. Entries keep their order, which is the run order in
     * serial mode.
     */
    public MultiDownloadBuilder addDownloads(ArrayList<MultiDownloadBuilder.MultiDownload> downloads) {
        this.downloads.addAll(downloads);
        return this;
    }

    public MultiDownloadBuilder setSerial(boolean serial) {
        this.serial = serial;
        return this;
    }

    /**
     * The returned manager has already started downloading.
     */
    public MultiDownloadManager build() {
        return new MultiDownloadManager(this);
    }

    /**
     * One download target. An empty path leaves the downloader's default location in place.
     */
    public static class MultiDownload {
        String url;
        String path;


        public MultiDownload(String url, String path) {
            this.url = url;
            this.path = path;
        }

        public String getPath() {
            return path;
        }

    }


    /**
     * Inner class, but start() reads the builder passed to the constructor, not the enclosing
     * instance.
     */
    public class MultiDownloadManager {
        MultiDownloadBuilder builder;
        FileDownloadQueueSet queueSet;


        /**
         * Fallback listener that only logs completion, errors, pauses and progress; all other
         * callbacks do nothing.
         */
        final FileDownloadListener logListener = new FileDownloadListener() {
            @Override
            protected void completed(BaseDownloadTask task) {
                LogUtil.info("alex_multidl", "taskId:" + task.getId() + "\r\n url" + task.getUrl() + "\r\n completed");
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                LogUtil.info("alex_multidl", "taskId:" + task.getId() + "\r\n url" + task.getUrl() + "\r\n error");
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                LogUtil.info("alex_multidl", "taskId:" + task.getId() + "\r\n url" + task.getUrl() + "\r\n soFar:" + soFarBytes + " total:" + totalBytes + "\r\n paused");
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                LogUtil.info("alex_multidl", "taskId:" + task.getId() + "\r\n url" + task.getUrl() + "\r\n soFar:" + soFarBytes + " total:" + totalBytes);
            }

            @Override
            protected void started(BaseDownloadTask task) {

            }

            @Override
            protected void connected(BaseDownloadTask task, String etag, boolean fromBreakpoint, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void retry(BaseDownloadTask task, Throwable e, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void warn(BaseDownloadTask task) {

            }
        };


        public MultiDownloadManager(MultiDownloadBuilder builder) {
            this.builder = builder;
            start();
        }

        public void start() {
            // Each call builds a new queue set from the builder's current list, so calling start()
            // again creates the tasks afresh.
            queueSet = new FileDownloadQueueSet((builder.listener == null) ? logListener : builder.listener);
            List<BaseDownloadTask> tasks = new ArrayList<>();
            List<MultiDownload> list = builder.downloads;
            for (int i = 0, j = list.size(); i < j; i++) {
                MultiDownload d = list.get(i);
                BaseDownloadTask task = FileDownloader.getImpl().create(d.url);
                // Tagging each task with its url lets one shared listener tell the tasks apart.
                task.setTag(d.url);
                if (!TextUtils.isEmpty(d.getPath())) {
                    task.setPath(d.getPath());
                }
                tasks.add(task);
            }

            queueSet.setAutoRetryTimes(maxNetworkThreadCount);

            // downloadSequentially runs the tasks in list order, while downloadTogether starts
            // them in parallel.
            if (builder.serial) {
                queueSet.downloadSequentially(tasks);
            } else {
                queueSet.downloadTogether(tasks);
            }
            queueSet.start();

        }

        public void pause() {
            // The downloader pauses by listener, so a caller-supplied listener shared with other
            // batches pauses those tasks too.
            FileDownloader.getImpl().pause((builder.listener == null) ? logListener : builder.listener);
        }
    }


}
