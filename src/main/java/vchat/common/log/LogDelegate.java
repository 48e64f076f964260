/*
 * Gives one shared logging entry point, created lazily through a holder class. It owns a LogImpl
 * and forwards file-path and save requests to it. Its Builder carries the IInfo whose details
 * LogImpl adds to each record.
 */
package vchat.common.log;

import vchat.common.log.bean.IInfo;

/**
 * 日志SDK，用于记录用户事件日志
 */
public class LogDelegate {
    LogImpl logImpl = new LogImpl();
    Builder builder;

    public static final LogDelegate getInstance() {
        return Holder.instance;
    }

    private static final class Holder {
        public static final LogDelegate instance = new LogDelegate();
    }

    public String getFilePath() {
        return logImpl != null ? logImpl.getFilePath() : "";
    }

    public void saveLogs(ISave callback) {
        if (logImpl != null) {
            logImpl.saveCachedEvents(callback);
        }
    }

    public static class Builder {
        IInfo info;

    }


}
