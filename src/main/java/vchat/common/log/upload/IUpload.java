package vchat.common.log.upload;

import vchat.common.log.ISave;

/**
 * What the log upload needs from the event log: its file, with the events still in memory written
 * to it first.
 */
public interface IUpload {
    String getFilePath();

    void saveCachedEvents(ISave callback);
}
