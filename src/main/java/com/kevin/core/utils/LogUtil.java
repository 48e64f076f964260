/*
 * Public logging API for app code. The level and monitor methods each forward one call into
 * LogDispatcher, which counts this class's frame when it reads the caller from the stack, so
 * adding another layer between app code and these methods would shift the reported file and line.
 * The last three methods skip that path and print through the orhanobut Logger only when the build
 * is not release, writing nothing to the log file.
 */
package com.kevin.core.utils;

import com.orhanobut.logger.Logger;

import java.io.File;

public class LogUtil {

    public static boolean isDebugLogEnabled() {
        return LogDispatcher.isDebugLogEnabled();
    }

    public static boolean hasExpiredLogs() {
        return LogDispatcher.hasExpiredLogs();
    }

    public static void enableFileLogging() {
        LogDispatcher.enableFileLogging();
    }

    public static void clearExpiredLogs() {
        LogDispatcher.clearExpiredLogs();
    }

    public static File exportLogs() {
        return LogDispatcher.exportLogs();
    }

    public static void placeholder(long size) {
        LogDispatcher.placeholder(size);
    }

    public static void error(String tag, String msg, Throwable tr) {
        LogDispatcher.error(tag, msg, tr);
    }

    public static void warn(String tag, String msg) {
        LogDispatcher.warn(tag, msg);
    }

    public static void info(String tag, String msg) {
        LogDispatcher.info(tag, msg);
    }

    public static void debug(String tag, String msg) {
        LogDispatcher.debug(tag, msg);
    }

    public static void verbose(String tag, String msg) {
        LogDispatcher.verbose(tag, msg);
    }

    public static void monitor(IMonitorEngin engin, LogStatus status, String tag, String msg) {
        LogDispatcher.monitor(engin, status, tag, msg);
    }

    public static void logDetailed(String text) {
        if (!BuildTypeUtil.isRelease()) {
            Logger.d(text);
        }
    }

    /**
     * Logs plain text at error level through Logger.e.
     */
    public static void logText(String text) {
        if (!BuildTypeUtil.isRelease()) {
            Logger.e(text);
        }
    }

    public static void logObject(Object obj) {
        if (!BuildTypeUtil.isRelease()) {
            Logger.d(obj);
        }
    }


}
