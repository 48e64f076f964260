/*
 * Uploads the event log's file and hands the resulting URL to the caller. A caller sets the
 * uploader first with setUploader; upload then asks it to write the events still in memory, and
 * only in that save callback reads the file path, checks the file is there and starts the upload
 * on the IO pool. Success or failure of the upload is passed straight on to the caller's callback.
 */
package vchat.common.log.upload;

import android.text.TextUtils;

import org.jetbrains.annotations.NotNull;

import java.io.File;

import vchat.common.log.LogImpl;
import vchat.common.manager.UploadManager;
import vchat.common.mvp.IExec;
import vchat.common.mvp.LocaleException;
import vchat.common.mvp.RxTools2Kt;

/**
 * Uploads the event log's file, after the events still in memory are written to it.
 */
public class LogUpload {
    private static final class Holder {
        private static final LogUpload instance = new LogUpload();
    }

    public static LogUpload getInstance() {
        return Holder.instance;
    }

    private LogImpl logImpl;
    private IUpload uploader;

    public void setLogImpl(LogImpl logImpl) {
        this.logImpl = logImpl;
    }

    public void setUploader(IUpload uploader) {
        this.uploader = uploader;
    }

    /**
     * Hands the uploaded file's URL to the callback; nothing happens without a log file.
     */
    public void upload(final IExec<String> callback) {
        if (uploader == null) {
            return;
        }
        // The path is read only after the save completes, so the uploaded file already holds the
        // events that were still in memory.
        uploader.saveCachedEvents(() -> {
            final String path = uploader.getFilePath();
            // An empty path or a missing file ends the run silently: the caller's callback gets
            // neither onSuccess nor onError.
            if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                return;
            }
            RxTools2Kt.executeOnIo(new IExec<String>() {
                @Override
                public String load() throws Exception {
                    // Runs off the main thread; the string returned here is the URL that onSuccess
                    // then receives.
                    return UploadManager.INSTANCE.uploadFile(new File(path));
                }

                @Override
                public void onSuccess(String url) {
                    callback.onSuccess(url);
                }

                @Override
                public void onError(@NotNull LocaleException e) {
                    // The LocaleException is handed on unchanged, so the caller sees the upload's
                    // own error code and message.
                    callback.onError(e);
                }
            });
        });
    }
}
