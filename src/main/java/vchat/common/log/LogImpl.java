/*
 * Turns LogEvent objects into JSON lines and appends them to a file. Each event is wrapped with a
 * time, a status and, when the delegate's builder holds an IInfo, app, device and user details,
 * then serialized with Gson. File writes run on the RxJava io scheduler, while the ISave callback
 * runs on the Android main thread.
 */
package vchat.common.log;

import com.kevin.core.utils.GsonUtil;
import com.kevin.core.utils.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import vchat.common.log.bean.LogContent;
import vchat.common.log.bean.LogEvent;
import vchat.common.log.bean.LogInfo;
import vchat.common.log.upload.IUpload;
import vchat.common.log.upload.LogUpload;

public class LogImpl implements IUpload {
    String filePath = "";
    LogDelegate delegate;
    boolean enabled = false;
    /**
     * Events waiting for saveCachedEvents; it is a Vector, so each single call on it is
     * synchronized, and a successful save clears it.
     */
    Vector<LogEvent> pendingEvents = new Vector<>();

    public LogImpl() {
        // Registers this instance with the LogUpload singleton as both its LogImpl and its IUpload
        // uploader.
        LogUpload.getInstance().setLogImpl(this);
        LogUpload.getInstance().setUploader(this);
    }


    public static String getCurrentTime() {
        Date date = new Date();
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe and
        // this runs on io threads; the pattern gives 24-hour time to the second.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }

    public String getFilePath() {
        return filePath;
    }

    public void appendToFile(String line) {
        File file = new File(filePath);
        try {
            // Append mode adds each line to the end of the file; finally closes the stream even if
            // write fails, and errors are printed and dropped, so callers never see them.
            FileOutputStream out = new FileOutputStream(file, true);
            try {
                out.write(line.getBytes());
            } finally {
                out.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * When disabled, nothing is written and the callback completes at once, as it does for an
     * empty or null list.
     */
    public void saveEvents(Vector<LogEvent> events, ISave callback) {
        if (!enabled) {
            if (callback != null) {
                callback.onComplete();
            }
            return;
        }
        if (events == null || events.size() <= 0) {
            if (callback != null) {
                callback.onComplete();
            }
            return;
        }
        // Building and appending both happen inside map, so they run on the io thread chosen by
        // subscribeOn; onNext only logs the JSON.
        Observable.from(events).map(new Func1<LogEvent, String>() {
            @Override
            public String call(LogEvent logEvent) {
                String json = buildLogJson(logEvent);
                appendToFile(json + "\r\n");
                return json;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
            @Override
            public void onError(Throwable throwable) {
                // On failure the callback still runs, but unlike onCompleted this path leaves
                // pendingEvents uncleared.
                LogUtil.logObject("save event error:" + throwable);
                if (callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            public void onCompleted() {
                LogUtil.logObject("save event complete");
                pendingEvents.clear();
                if (callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            public void onNext(String str) {
                LogUtil.logObject("saved event:" + str);
            }
        });
    }

    public void saveCachedEvents(ISave callback) {
        saveEvents(pendingEvents, callback);
    }

    private String buildLogJson(LogEvent logEvent) {
        LogContent content = new LogContent();
        LogInfo logInfo = new LogInfo();
        logInfo.setStatus("正常");
        logInfo.setTime(getCurrentTime());
        logInfo.setEvent(logEvent);
        content.setInfo(logInfo);
        // The extra details are added only when delegate, builder and info are all non-null;
        // otherwise the record holds only the info part.
        if (delegate != null && delegate.builder != null && delegate.builder.info != null) {
            content.setAppInfo(delegate.builder.info.getAppInfo());
            content.setDeviceInfo(delegate.builder.info.getDeviceInfo());
            content.setUserInfo(delegate.builder.info.getUserInfo());
        }
        String json = GsonUtil.toJson(content);
        LogUtil.logObject("log content:" + json);

        return json;
    }
}
