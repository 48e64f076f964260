/*
 * Keeps one monitoring engine per tag, and each engine appends timestamped lines to a per-tag,
 * per-day file in a monitorlog folder. When the remote config enables monitoring for that tag and
 * user, each line is also sent as an IM message to the configured receiver. SUCCESS or FAILED
 * lines may then start uploadLog, which uploads the folder, reports its URL with the status and
 * deletes the folder. Every written line schedules cleanOldLogs, which runs only when five hours
 * have passed since its last run. Engines are inner instances of the single LogMonitor and share
 * its dayFormat.
 */
package vchat.common.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.blankj.utilcode.util.FileIOUtils;
import com.innotech.deercommon.bean.base.BaseResponse;
import com.kevin.core.app.KlCore;
import com.kevin.core.http.net.RestClient;
import com.kevin.core.utils.AppRuntime;
import com.kevin.core.utils.BuildTypeUtil;
import com.kevin.core.utils.IMonitorEngin;
import com.kevin.core.utils.LogStatus;
import com.kevin.core.utils.LogUtil;
import com.kevin.core.utils.ZipUtil;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

import vchat.common.debug.DebugData;
import vchat.common.entity.response.ConfigInfo;
import vchat.common.im.ImMessageUtily;
import vchat.common.manager.ConfigManager;
import vchat.common.manager.UploadManager;
import vchat.common.manager.UserManager;
import vchat.common.mvp.IExec;
import vchat.common.mvp.LocaleException;
import vchat.common.mvp.RxTools2Kt;

public class LogMonitor {
    /**
     * Static and starting at 0, so the first cleanup after process start always runs.
     */
    private static long lastCleanTime;
    /**
     * timeFormat gives the minute:second prefix of file lines, and dateTimeFormat gives the stamp
     * on forwarded IM messages.
     */
    private static final SimpleDateFormat timeFormat;
    private static final SimpleDateFormat dateTimeFormat;

    static {
        timeFormat = new SimpleDateFormat("mm:ss", Locale.US);
        dateTimeFormat = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.US);
    }

    /**
     * Non-static inner class, so it can only be created through an outer LogMonitor, as getEngine
     * does. That outer instance supplies dayFormat, scheduleCleanup and uploadLog.
     */
    public class MonitorEngin implements IMonitorEngin {
        String tag;
        long createTime;

        public MonitorEngin(String tag) {
            this.tag = tag;
            this.createTime = System.currentTimeMillis();
        }


        private void writeLine(String path, String text) {
            FileIOUtils.writeFileFromString(path, text + "\n", true);
        }

        /**
         * load writes the line to the day file. onSuccess forwards it and checks for an upload
         * only when monitoring is enabled, but it schedules cleanup after every write.
         */
        private void sendLog(final LogStatus status, final String message) {
            RxTools2Kt.execute(new IExec<Object>() {
                @Override
                public Object load() throws Exception {

                    writeLocalLog(message);
                    return null;
                }

                @Override
                public void onSuccess(Object o) {
                    if (isMonitorEnabled()) {
                        ConfigInfo.LogMonitorConfig monitorConfig =
                                ConfigManager.getInstance().getConfigInfo().logMonitor;
                        long sender_uid = UserManager.getInstance().getUserInfo().userId;
                        String sender_name = UserManager.getInstance().getUserInfo().nickname;
                        Date date = new Date();
                        // Example: 'call failed' is sent as '[MM-dd HH:mm:ss]call failed' with the
                        // current time filled in; the tag goes as a separate field.
                        String messageTime = "[" + dateTimeFormat.format(date) + "]";
                        String logMessage = messageTime+message;
                        ImMessageUtily.getInstance().sendLogMonitorMessage(monitorConfig.receive_targetId,
                                sender_uid, sender_name, tag, logMessage, new IRongCallback.ISendMessageCallback() {
                                    @Override
                                    public void onAttached(Message message) {

                                    }

                                    @Override
                                    public void onSuccess(Message message) {

                                    }

                                    @Override
                                    public void onError(Message message, RongIMClient.ErrorCode e) {

                                    }
                                });
                        // Only SUCCESS and FAILED can start an upload, which reports the status
                        // that triggered it.
                        if (status != LogStatus.NORMAL && (status == LogStatus.SUCCESS ||
                                status == LogStatus.FAILED)) {
                            if (isUploadEnabled()) {
                                // With upload_log on, FAILED always uploads, while SUCCESS uploads
                                // only when upload_all is also set.
                                if (shouldUpload(status)) {
                                    uploadLog(status);
                                }
                            }
                        }
                    }
                    scheduleCleanup();
                }

                @Override
                public void onError(@NotNull LocaleException e) {

                }
            }, MonitorEngin.class);


        }

        private boolean shouldUpload(LogStatus status) {
            if (ConfigManager.getInstance().getConfigInfo().logMonitor != null
                    && ConfigManager.getInstance().getConfigInfo().logMonitor.upload_all) {
                return true;
            }
            return status == LogStatus.FAILED;
        }

        private boolean isUploadEnabled() {
            return isMonitorEnabled() && ConfigManager.getInstance().getConfigInfo().logMonitor.upload_log;
        }

        @Override
        public void log(String message) {
            // log, report and recordEventWithStatus go through LogUtil.monitor with this engine,
            // while logAndFlush and recordWithStatus call sendLog directly.
            LogUtil.monitor(this, LogStatus.NORMAL, tag, message);
        }

        /**
         * Skips the logger's queue: the line is written (and forwarded) at once, for a screen
         * about to close.
         */
        @Override
        public void logAndFlush(String message) {
            sendLog(LogStatus.NORMAL, message);
        }

        @Override
        public void recordWithStatus(LogStatus status, String message) {
            sendLog(status, message);
        }

        @Override
        public void report(String message) {
            LogUtil.monitor(this, LogStatus.SUCCESS, tag, message);
        }

        @Override
        public void recordEventWithStatus(String message, LogStatus status) {
            LogUtil.monitor(this, status, tag, message);
        }

        /**
         * Path of this tag's file for the current day, or null without an app context.
         */
        public String getLogFilePath() {
            Context context = KlCore.getAppContext();
            if (context != null) {
                File fileDir = getLogDir(context);
                if (fileDir != null) {
                    Date date = new Date();
                    // The date part comes from when the line is written, so a long-lived engine
                    // moves to a new file each day.
                    // Example: tag VIDEO_CALL gives VIDEO_CALL_mlog_2024-01-05.log.
                    String day;
                    // dayFormat is shared with every other engine and with cleanOldLogs, so each
                    // use locks it.
                    synchronized (dayFormat) {
                        day = dayFormat.format(date);
                    }
                    File file = new File(fileDir, tag + "_mlog_" + day + ".log");
                    return file.getPath();
                }
            }
            return null;
        }

        /**
         * Synchronized per engine, so one tag's lines are appended one at a time. Different tags
         * write to different files.
         */
        private synchronized void writeLocalLog(final String message) {
            String filePath = getLogFilePath();
            if (!TextUtils.isEmpty(filePath)) {
                Date date = new Date();
                String messageTime;
                synchronized (timeFormat) {
                    messageTime = timeFormat.format(date);
                }
                // Example: tag VIDEO_CALL writing 'ringing' at minute 7, second 42 gives '07:42/',
                // the process name, then '/VIDEO_CALL:ringing'. The hour is omitted.
                String logMessage = messageTime + "/" + AppRuntime.getProcessName() + "/" + tag + ":" + message;
                if (!BuildTypeUtil.isRelease()) {
                    DebugData.getInstance().getLogs().add(logMessage);
                }
                File file = new File(filePath);
                String path = file.getPath();
                writeLine(path, logMessage);
            }
        }

        /**
         * Checks in order that the config exists, monitoring is on, a receiver id is set and this
         * tag is listed. Next it checks that the receiver is not the current user's own IM id.
         * Last, all_catch must be set or the current user id must be in sender_uids. Any failed
         * check returns false.
         */
        public boolean isMonitorEnabled() {
            ConfigInfo.LogMonitorConfig monitorConfig =
                    ConfigManager.getInstance().getConfigInfo().logMonitor;
            if (monitorConfig == null) {
                return false;
            }
            if (!monitorConfig.monitor_enable) {
                return false;
            }
            if (TextUtils.isEmpty(monitorConfig.receive_targetId)) {
                return false;
            }
            if (monitorConfig.tags == null || monitorConfig.tags.size() <= 0 || !monitorConfig.tags.contains(tag)) {
                return false;
            }

            String receiver_ryid = monitorConfig.receive_targetId;
            String self_ryid = UserManager.getInstance().getUserInfo().ryId;
            if (receiver_ryid.equals(self_ryid)) {
                return false;
            }
            if (monitorConfig.all_catch) {
                return true;
            }
            long sender_uid = UserManager.getInstance().getUserInfo().userId;
            if (monitorConfig.sender_uids != null && monitorConfig.sender_uids.contains(sender_uid)) {
                return true;
            }
            return false;
        }
    }

    /**
     * Maps each tag to its engine. Entries are only added, in getEngine, so a tag keeps one engine
     * for the life of the process.
     */
    ConcurrentHashMap<String, IMonitorEngin> engines = new ConcurrentHashMap<>();
    /**
     * Shared by file naming in every engine and by the date parsing in cleanOldLogs. Every use
     * locks on it.
     */
    private SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);


    private void scheduleCleanup() {
        RxTools2Kt.execute(new IExec<Object>() {
            @Override
            public Object load() throws Exception {
                cleanOldLogs();
                return "";
            }

            @Override
            public void onSuccess(Object o) {
            }

            @Override
            public void onError(@NotNull LocaleException e) {

            }
        }, LogMonitor.class);

    }

    public static final LogMonitor getInstance() {
        return HOLDER.instance;
    }

    private File getLogDir(Context context) {
        // Uses the app's external files folder when storage is mounted or built in. If
        // getExternalFilesDir returns null, it falls back to monitorlog under internal storage.
        File externalFilesDir =
                Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                        || !Environment.isExternalStorageRemovable() ?
                        context.getExternalFilesDir("monitorlog") : null;
        return externalFilesDir != null ? externalFilesDir : new File(context.getFilesDir(), "monitorlog");
    }

    private String getTagName(LogMonitorTag tag) {
        return tag.name();
    }

    private void cleanOldLogs() {
        final long now = System.currentTimeMillis();
        // Five hours is 18,000,000 ms. abs also lets a clock set back by more than that trigger a
        // run.
        if (Math.abs(lastCleanTime - now) > 5l * 60 * 60 * 1000) {
            try {
                File fileDir = getLogDir(KlCore.getAppContext());
                if (fileDir != null && fileDir.isDirectory() && fileDir.exists()) {
                    String[] arr = fileDir.list(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String name) {
                            if (!TextUtils.isEmpty(name)) {
                                try {
                                    // The date follows '_mlog_', which is 6 characters. Without
                                    // that marker indexOf gives -1, so the substring starts at
                                    // index 5. A name that fails to parse is logged and kept.
                                    int sub = name.indexOf("_mlog_") + 6;
                                    String dateStr = name.substring(sub).replace(".log", "");
                                    Date createDate;
                                    synchronized (dayFormat) {
                                        createDate = dayFormat.parse(dateStr);
                                    }
                                    long createTime = createDate.getTime();
                                    // The parsed date is midnight of the file's day, so once that
                                    // day has ended the file is more than 24 hours older. In
                                    // effect files from earlier days are deleted and today's file
                                    // is kept.
                                    if (Math.abs(now - createTime) > 24l * 3600 * 1000) {
                                        return true;
                                    }
                                } catch (Exception e) {
                                    LogUtil.error("tracer", "[cached]", e);
                                }
                            }
                            return false;
                        }
                    });

                    if (arr != null) {
                        for (String file : arr) {
                            try {
                                new File(fileDir, file).delete();
                            } catch (Exception e1) {

                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
            // Set even when listing or deleting failed, so the next attempt waits another five
            // hours.
            lastCleanTime = now;
        }
    }

    private void uploadLog(final LogStatus status) {
        RxTools2Kt.execute(new IExec<String>() {
            @Override
            public String load() throws Exception {
                String timeKey = "" + System.currentTimeMillis();
                String logUrl = UploadManager.INSTANCE.uploadMonitorLog(timeKey);
                if (!TextUtils.isEmpty(logUrl)) {
                    try {
                        RestClient.builder().setUrl("/xchat/user/userApi/monitorLog")
                                .putBodyParam("log_url", logUrl)
                                .putBodyParam("status", status.name())
                                .syncClient(BaseResponse.class).create();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If the report fails, the URL is returned and the local folder is kept.
                        return logUrl;
                    }
                } else {
                    // An empty or null URL means nothing was uploaded, so nothing is reported or
                    // deleted.
                    return logUrl;
                }
                try {
                    String logDir = getLogDir(KlCore.getAppContext()).getPath();
                    // The local log folder is deleted only after the upload returned a URL and
                    // the report was sent.
                    FileUtils.deleteDir(logDir);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return logUrl;
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.info("dev_monitor", result);
            }

            @Override
            public void onError(@NotNull LocaleException e) {

            }
        }, LogMonitor.class);
    }

    /**
     * Uploads the general logs as a zip named after today's date (yyyy-MM-dd.zip), but only when
     * LogUtil reports expired logs. File logging is then always re-enabled. Expired logs are
     * cleared only if the upload returned a URL. The local SimpleDateFormat belongs to this call
     * alone, so it is used without locking.
     */
    public synchronized void uploadHistoryLog() {
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        boolean expiredLog = LogUtil.hasExpiredLogs();
        String logUrl = null;
        if (expiredLog) {
            logUrl = UploadManager.INSTANCE.uploadLogFile(
                    dayFormat.format(new Date()) + ".zip");
            LogUtil.verbose("dev_log", "history log url:" + logUrl);
        }
        LogUtil.enableFileLogging();
        if (expiredLog && !TextUtils.isEmpty(logUrl)) {
            LogUtil.clearExpiredLogs();
        }
    }


    public IMonitorEngin getEngine(String tag) {
        // Two callers may build engines for the same tag at once; only the first one put is kept
        // and returned to both.
        if (!engines.containsKey(tag)) {
            engines.putIfAbsent(tag, new MonitorEngin(tag));
        }
        return engines.get(tag);
    }

    public IMonitorEngin getEngineForTag(LogMonitorTag tag) {
        return getEngine(getTagName(tag));
    }

    public void uploadMcnLogIfNeeded() {
        // Hands uploadHistoryLog to executeOnIo only when upload_mcn_log is on, the user is logged
        // in, debug logging is off, and isMcnUser, isNightClubHost or isSigingUser is true.
        boolean enable = ConfigManager.getInstance().getConfigInfo().commonConfig.upload_mcn_log;

        if (UserManager.getInstance().isLoggedIn() && enable &&
                (UserManager.getInstance().getUserInfo().isMcnUser() ||
                        UserManager.getInstance().getUserInfo().isNightClubHost() ||
                        UserManager.getInstance().getUserInfo().isSigingUser())
                && !LogUtil.isDebugLogEnabled()) {
            RxTools2Kt.executeOnIo(new IExec<Boolean>() {
                @Override
                public Boolean load() throws Exception {
                    uploadHistoryLog();
                    return true;
                }

                @Override
                public void onSuccess(Boolean aBoolean) {
                }

                @Override
                public void onError(@NotNull LocaleException e) {

                }
            });
        }
    }

    /**
     * Zips the monitor log folder into monitorlog.zip in its parent, so the zip is outside the
     * folder it contains. The File is returned even when zipping threw, in which case it may be
     * missing or left over from an earlier call.
     */
    public File zipLogDir() {
        final File logDir = getLogDir(KlCore.getAppContext());
        final File zipFile = new File(logDir.getParentFile(), "monitorlog.zip");
        try {
            ZipUtil.zip(logDir, zipFile, null);
        } catch (Exception e) {
            LogUtil.error("tracer", "[cached]", e);
        }
        return zipFile;
    }


    /**
     * The JVM creates the single instance when getInstance first uses this class.
     */
    private static final class HOLDER {
        private static final LogMonitor instance = new LogMonitor();
    }
}
