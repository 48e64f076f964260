/*
 * Routes the app's log calls to logcat, to hourly log files and to monitor engines. Each level
 * method asks the interceptor whether its level is filtered. In debug builds it then prefixes the
 * text with the calling process, source file, line and method, read from the stack, and passes the
 * result to print or printMonitor. The default interceptor writes to logcat and queues every
 * non-empty, non-verbose message to DebugLogger, whose single HandlerThread appends it to a file
 * and forwards monitor entries to their engine. The static methods at the end reach the same
 * DebugLogger for cleanup, expiry checks, zipping and the file-logging flag, and whichever call
 * reaches DebugLogger.getInstance first creates it and starts its thread.
 */
package com.kevin.core.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.WorkerThread;

import com.blankj.utilcode.util.FileIOUtils;
import com.kevin.core.app.KlCore;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

class LogDispatcher {

    /**
     * Source-only marker for int level parameters; it names no allowed values, so nothing checks
     * them at compile time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface Level {
    }

    /**
     * Every level method calls isLevelFiltered first, then isDebugBuild through prependCallerInfo
     * to decide on the caller prefix, and last print, or printMonitor for monitor entries, with
     * the final text.
     */
    interface LogUtilInterceptor {
        boolean isDebugBuild();

        boolean isLevelFiltered(@Level int level);

        void print(@Level int level, String tag, String msg);

        void printMonitor(IMonitorEngin engin, LogStatus status, @Level int level, String tag, String msg);
    }


    /**
     * Each entry point returns at once while this is null, so a null interceptor turns all logging
     * into a no-op; the default filters nothing and prints in every build.
     */
    private static LogUtilInterceptor interceptor = new DefaultLogUtilInterceptor();
    /**
     * Index into a fresh stack trace taken in buildCallerTag. For a call to LogUtil.info the
     * frames are 0 buildCallerTag, 1 prependCallerInfo, 2 infoWithDepth, 3 info, 4 LogUtil.info
     * and 5 the app method, so 5 names the code that called LogUtil; monitor has the same chain of
     * layers. Calling infoWithDepth directly from a method needs depth 3 to name that method.
     */
    private static int defaultStackDepth = 5;

    static void placeholder(long size) {
    }

    static void error(String tag, String msg, Throwable tr) {
        errorWithDepth(tag, msg, tr, defaultStackDepth);
    }

    static void errorWithDepth(String tag, String msg, Throwable tr, int depth) {
        if (interceptor == null) {
            return;
        }
        if (interceptor.isLevelFiltered(Log.ERROR)) {
            return;
        }
        // The throwable's stack trace goes on the lines after the message, and the caller prefix
        // is then added in front of both together.
        String _msg = msg + '\n' + Log.getStackTraceString(tr);
        _msg = prependCallerInfo(_msg, depth);
        interceptor.print(Log.ERROR, tag, _msg);
    }

    static void warn(String tag, String msg) {
        warnWithDepth(tag, msg, defaultStackDepth);
    }

    static void warnWithDepth(String tag, String msg, int depth) {
        if (interceptor == null) {
            return;
        }
        if (interceptor.isLevelFiltered(Log.WARN)) {
            return;
        }
        msg = prependCallerInfo(msg, depth);
        interceptor.print(Log.WARN, tag, msg);
    }

    static void info(String tag, String msg) {
        infoWithDepth(tag, msg, defaultStackDepth);
    }

    static void infoWithDepth(String tag, String msg, int depth) {
        if (interceptor == null) {
            return;
        }
        if (interceptor.isLevelFiltered(Log.INFO)) {
            return;
        }
        msg = prependCallerInfo(msg, depth);
        interceptor.print(Log.INFO, tag, msg);
    }

    static void debug(String tag, String msg) {
        debugWithDepth(tag, msg, defaultStackDepth);
    }

    static void debugWithDepth(String tag, String msg, int depth) {
        if (interceptor == null) {
            return;
        }
        if (interceptor.isLevelFiltered(Log.DEBUG)) {
            return;
        }
        msg = prependCallerInfo(msg, depth);
        interceptor.print(Log.DEBUG, tag, msg);
    }

    static void verbose(String tag, String msg) {
        verboseWithDepth(tag, msg, defaultStackDepth);
    }

    static void verboseWithDepth(String tag, String msg, int depth) {
        if (interceptor == null) {
            return;
        }
        if (interceptor.isLevelFiltered(Log.VERBOSE)) {
            return;
        }
        msg = prependCallerInfo(msg, depth);
        interceptor.print(Log.VERBOSE, tag, msg);
    }

    static void monitor(IMonitorEngin engine, LogStatus status, String tag, String msg) {
        // Same as the default: monitor and then monitorWithDepth are the same two layers as the
        // other levels' short wrapper and xxxWithDepth.
        monitorWithDepth(engine, status, tag, msg, defaultStackDepth);
    }

    // monitor entries use their own level 8, above the android.util.Log levels
    static void monitorWithDepth(IMonitorEngin engine, LogStatus status, String tag, String msg, int depth) {
        if (interceptor == null) {
            return;
        }
        if (interceptor.isLevelFiltered(8)) {
            return;
        }
        msg = prependCallerInfo(msg, depth);
        interceptor.printMonitor(engine, status, 8, tag, msg);
    }


    private static String prependCallerInfo(String msg, int depth) {
        if (interceptor == null) {
            return msg;
        }
        // Only debug builds pay for the stack capture in buildCallerTag; release messages pass
        // through unchanged.
        if (!interceptor.isDebugBuild()) {
            return msg;
        }
        String tag = buildCallerTag(depth);
        return tag + ':' + msg;
    }

    private static String buildCallerTag(int depth) {
        // Frame 0 is buildCallerTag itself, so depth counts frames above it; a depth at or past
        // the trace length throws ArrayIndexOutOfBoundsException into the logging caller.
        StackTraceElement stackTraceElement = new Exception().getStackTrace()[depth];
        String processName = AppRuntime.getProcessName();
        if (processName != null) {
            // Keeps only the part after the first colon, so "com.app:push" becomes "push", while a
            // name with no colon stays whole. For "com.app:" the substring is empty, and the check
            // below turns it into "main", as it does for a null name.
            int mh = processName.indexOf(":");
            if (mh > -1) {
                processName = processName.substring(Math.min(mh + 1, processName.length()));
            }
        }
        if (TextUtils.isEmpty(processName)) {
            processName = "main";
        }
        String fileName = stackTraceElement.getFileName();
        int line = stackTraceElement.getLineNumber();
        String funName = stackTraceElement.getMethodName();
        // Produces for example "[process:push|(Foo.java:42)|onClick]", which prependCallerInfo
        // joins to the message with a colon.
        StringBuffer tag = new StringBuffer();
        tag.append("[");
        tag.append("process:").append(processName).append("|");
        tag.append("(").append(fileName).append(":").append(line).append(")|");
        tag.append(funName).append("]");
        return tag.toString();
    }

    private static class DefaultLogUtilInterceptor implements LogUtilInterceptor {

        @Override
        public boolean isDebugBuild() {
            return BuildTypeUtil.isDebug();
        }

        @Override
        public boolean isLevelFiltered(int level) {
            // Filters nothing, so every level, including monitor's level 8, reaches print or
            // printMonitor.
            return false;
        }

        @Override
        @SuppressLint("LogTagMismatch")
        public void print(int level, String tag, String msg) {
            // Logcat gets every message, even an empty one; only non-empty, non-verbose messages
            // are queued for the file.
            printByLevel(level, tag, msg);
            if (TextUtils.isEmpty(msg)) {
                return;
            }
            if (level != Log.VERBOSE) {
                DebugLogger.getInstance().logToFile(tag, msg);
            }
        }


        @Override
        public void printMonitor(IMonitorEngin engin, LogStatus status, int level, String tag, String msg) {
            // Monitor entries go to logcat at warn level and to their engine on the logger thread,
            // but not to the log file.
            Log.w(tag, msg);
            DebugLogger.getInstance().enqueueMonitor(engin, status, tag, msg);
        }

        private static void printByLevel(int level, String tag, String msg) {
            switch (level) {
                // Debug text goes to Log.d only when the tag is loggable at DEBUG; otherwise it is
                // sent through logChunked at info level, so it still appears.
                case Log.DEBUG:
                    if (Log.isLoggable(tag, Log.DEBUG)) {
                        Log.d(tag, msg);
                    } else {
                        logChunked(tag, msg);
                    }
                    break;
                case Log.INFO:
                    logChunked(tag, msg);
                    break;
                case Log.WARN:
                    Log.w(tag, msg);
                    break;
                case Log.ERROR:
                    Log.e(tag, msg);
                    break;
                case Log.VERBOSE:
                    Log.v(tag, msg);
                    break;
                // Any other level value is printed in chunks at info level.
                default:
                    logChunked(tag, msg);
                    break;
            }
        }

        public static void logChunked(String tag, String msg) {
            // Splits long text into info lines of at most 2001 minus the tag length characters.
            // With tag "Net" the limit is 1998, so a 5000-character message prints as pieces of
            // 1998, 1998 and 1004 characters.
            int maxLogLength = 2001 - tag.length();
            while (msg.length() > maxLogLength) {
                String logMessage = msg.substring(0, maxLogLength);
                msg = msg.substring(maxLogLength);
                Log.i(tag, logMessage);
            }
            Log.i(tag, msg);
        }
    }

    /**
     * 将日志记录到日志文件中
     */
    private static class DebugLogger {
        /**
         * Names one log file per clock hour. It is locked with synchronized blocks because
         * writeLogEntry uses it on the logger thread, while the expiry filters may run on the
         * thread that calls clearExpiredLogs or hasExpiredLogs.
         */
        private static SimpleDateFormat hourFormat = new SimpleDateFormat("yyyy-MM-dd-HH", Locale.US);
        /**
         * Used only in writeLogEntry, which runs only on the logger thread, so it is used without
         * a lock.
         */
        private static SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss", Locale.US);
        /**
         * Only deleteExpiredLogs checks it, so file writes happen whether or not it is set; it
         * starts false and only enableFileLogging sets it.
         */
        private static boolean fileLoggingEnabled = false;
        private static volatile DebugLogger instance;

        private Handler handler;

        private DebugLogger() {
            // One thread runs every file write and monitor record in the order they were queued,
            // off the caller's thread.
            final HandlerThread thread = new HandlerThread("logger");
            thread.start();
            handler = new Handler(thread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // A what of 1 is a file line from enqueue and a what of 2 is a monitor entry
                    // from enqueueMonitor; any other what is ignored.
                    switch (msg.what) {
                        case 1:
                            if (msg.obj != null && msg.obj instanceof LoggerObj) {
                                writeLogEntry((LoggerObj) msg.obj);
                            }
                            break;
                        case 2:
                            try {
                                if (msg.obj != null && msg.obj instanceof LoggerObj) {
                                    LoggerObj entry = (LoggerObj) msg.obj;
                                    if (entry.monitorEngine != null) {
                                        // The catch keeps an engine exception from escaping
                                        // handleMessage on the logger thread.
                                        entry.monitorEngine.recordWithStatus(entry.status, entry.message);
                                    }
                                }
                            } catch (Exception ignore) {

                            }
                            break;
                    }
                }
            };

        }

        private void appendToFile(String filename, String text) {
            // Each call adds one line; the true flag makes FileIOUtils append rather than
            // overwrite.
            text = text + '\n';
            FileIOUtils.writeFileFromString(filename, text, true);
        }


        /**
         * The double-checked init relies on the volatile instance field, so no thread sees a
         * partially built instance.
         */
        public static DebugLogger getInstance() {
            // The first call also starts the logger thread in the constructor.
            if (instance == null) {
                synchronized (DebugLogger.class) {
                    if (instance == null) {
                        instance = new DebugLogger();
                    }
                }
            }
            return instance;
        }

        private static File getLogDir(Context context) {
            try {
                File dir = null;
                // Prefers the app-specific external "log" directory when external storage is
                // mounted or built in, and falls back to "log" under internal files when that
                // returns null; any exception makes the result null, which callers treat as
                // nowhere to write.
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                        || !Environment.isExternalStorageRemovable()) {
                    dir = context.getExternalFilesDir("log");
                }
                if (dir == null) {
                    dir = new File(context.getFilesDir(), "log");
                }
                return dir;
            } catch (Exception e) {
                return null;
            }
        }

        private boolean isFileLoggingEnabled() {
            return fileLoggingEnabled;
        }

        private void enqueue(String tag, String msg, boolean deleteLogQuery) {
            Context context = KlCore.getAppContext();
            if (BuildTypeUtil.isDebug()) {
                // In debug builds a missing app context fails here, on the caller's thread; in
                // release builds the message is still queued and writeLogEntry drops it.
                Objects.requireNonNull(context, "KlCore.getApplicationContext()==null ,这个一定是在进程还没有初始化好的时候的问题，查！");
            }
            LoggerObj loggerObj = new LoggerObj();
            loggerObj.tag = tag;
            loggerObj.message = msg;
            // logToFile always passes false, so file lines are sent with what 1.
            Message message = handler.obtainMessage(deleteLogQuery ? 0 : 1);
            message.obj = loggerObj;
            message.sendToTarget();
        }

        private void enqueueMonitor(IMonitorEngin engin, LogStatus status, String tag, String msg) {
            Context context = KlCore.getAppContext();
            if (BuildTypeUtil.isDebug()) {
                Objects.requireNonNull(context, "KlCore.getApplicationContext()==null ,这个一定是在进程还没有初始化好的时候的问题，查！");
            }
            LoggerObj loggerObj = new LoggerObj();
            loggerObj.tag = tag;
            loggerObj.message = msg;
            loggerObj.monitorEngine = engin;
            loggerObj.status = status;
            Message message = handler.obtainMessage(2);
            message.obj = loggerObj;
            message.sendToTarget();
        }

        @WorkerThread
        private void writeLogEntry(LoggerObj obj) {
            Context context = KlCore.getAppContext();
            if (context == null) {
                return;
            }
            Date now = new Date();
            File dir = getLogDir(context);
            if (dir == null) {
                return;
            }
            String fileName;
            synchronized (hourFormat) {
                fileName = "Chat" + hourFormat.format(now) + ".log";
            }
            File logFile = new File(dir, fileName);
            String timeStr = timeFormat.format(now);
            String procName = AppRuntime.getProcessName();
            // A line reads for example "07:15/com.app/Net:hello", with minute and second only,
            // since the hour is in the file name.
            String logMsg = timeStr + "/" + procName + "/" + obj.tag + ":" + obj.message;
            appendToFile(logFile.getPath(), logMsg);
            // Runs after every write, but deleteExpiredLogs limits real scans to one per five
            // hours.
            deleteExpiredLogs();
        }

        private void enableFileLogging() {
            fileLoggingEnabled = true;
        }

        private static long lastCleanupTime = 0;

        private void deleteExpiredLogs() {
            if (!fileLoggingEnabled) {
                return;
            }
            final long now = System.currentTimeMillis();
            // Scans on the first call, while lastCleanupTime is 0, and then once the last scan is
            // more than 5 hours (18,000,000 ms) away in either direction, so a clock set back also
            // triggers one.
            if (Math.abs(lastCleanupTime - now) > 5 * 60 * 60 * 1000 || lastCleanupTime == 0) {
                try {
                    Context context = KlCore.getAppContext();
                    File dir = getLogDir(context);
                    if (dir != null && dir.isDirectory() && dir.exists()) {
                        String[] expiredLogFiles = dir.list(new FilenameFilter() {
                            @Override
                            public boolean accept(File dir, String filename) {
                                if (TextUtils.isEmpty(filename)) {
                                    return false;
                                }
                                try {
                                    // Turns "Chat<hour stamp>.log" back into the stamp; a name
                                    // that does not parse throws and the file is kept.
                                    filename = filename.replace("Chat", "");
                                    filename = filename.replace(".log", "");
                                    long time;
                                    synchronized (hourFormat) {
                                        time = hourFormat.parse(filename).getTime();
                                    }
                                    // A file is expired when its hour start is more than 24 hours
                                    // (86,400,000 ms) from now, so the file begun at 10:00 goes
                                    // once the clock passes 10:00 the next day.
                                    if (Math.abs(now - time) > 24 * 60 * 60 * 1000) {
                                        return true;
                                    }
                                } catch (Exception e) {
                                    // This error goes back through LogUtil and, being non-verbose,
                                    // is queued as another file line rather than written here.
                                    LogUtil.error("devuser", "[cached]", e);
                                }
                                return false;
                            }
                        });
                        if (expiredLogFiles != null) {
                            for (String logFile : expiredLogFiles) {
                                try {
                                    File file = new File(dir, logFile);
                                    file.delete();
                                } catch (Exception ignore) {
                                }
                            }
                        }
                    }
                } catch (Exception ignore) {
                }
                // Set even when listing or deleting failed, so the next attempt waits the full
                // five hours.
                lastCleanupTime = now;
            }
        }

        private File zipLogs() {
            Context context = KlCore.getAppContext();
            final File logDir = getLogDir(context);
            // The archive sits beside the log directory, not inside it, so it is not zipped into
            // itself or listed by the expiry filters.
            final File outputFile = new File(logDir.getParentFile(), "log.zip");
            try {
                ZipUtil.zip(logDir, outputFile, null);
            } catch (Exception e) {
                LogUtil.error("devuser", "[cached]", e);
            }
            // The file is returned whether or not zipping succeeded; a failure is only logged.
            return outputFile;
        }

        public void logToFile(String tag, String msg) {
            enqueue(tag, msg, false);
        }

        public boolean hasExpiredLogs() {
            // Applies the same 24-hour filter as deleteExpiredLogs, but runs on the caller's
            // thread, ignores fileLoggingEnabled and the five-hour throttle, and deletes nothing.
            final long now = System.currentTimeMillis();
            try {
                Context context = KlCore.getAppContext();
                File dir = getLogDir(context);
                if (dir != null && dir.isDirectory() && dir.exists()) {
                    String[] expiredLogFiles = dir.list(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String filename) {
                            if (TextUtils.isEmpty(filename)) {
                                return false;
                            }
                            try {
                                filename = filename.replace("Chat", "");
                                filename = filename.replace(".log", "");
                                long time;
                                synchronized (hourFormat) {
                                    time = hourFormat.parse(filename).getTime();
                                }
                                if (Math.abs(now - time) > 24 * 60 * 60 * 1000) {
                                    return true;
                                }
                            } catch (Exception e) {
                                LogUtil.error("devuser", "[cached]", e);
                            }
                            return false;
                        }
                    });
                    if (expiredLogFiles == null) {
                        return false;
                    }
                    if (expiredLogFiles.length > 0) {
                        return true;
                    }
                }
            } catch (Exception ignore) {
            }
            return false;
        }


        /**
         * Carries the tag and message for file lines, plus the status and engine for monitor
         * entries.
         */
        private static class LoggerObj {
            String tag;
            String message;
            LogStatus status;
            IMonitorEngin monitorEngine;
        }
    }

    static void clearExpiredLogs() {
        DebugLogger.getInstance().deleteExpiredLogs();
    }

    static File exportLogs() {
        return DebugLogger.getInstance().zipLogs();
    }

    static boolean isDebugLogEnabled() {
        return DebugLogger.getInstance().isFileLoggingEnabled();
    }

    static boolean hasExpiredLogs() {
        return DebugLogger.getInstance().hasExpiredLogs();
    }

    static void enableFileLogging() {
        DebugLogger.getInstance().enableFileLogging();
    }

}
