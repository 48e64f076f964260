/*
 * Adds total and unread message counts to a displayed conversation. Both are plain longs, and
 * nothing checks that unread stays within total or above zero.
 */
package vchat.common.im.bean;

public class VisitorsConversation extends DisplayConversation {
    private long totalMsgCount;
    private long unReadMsgCount;

    public long getTotalMsgCount() {
        return totalMsgCount;
    }

    public long getUnReadMsgCount() {
        return unReadMsgCount;
    }

    public void setTotalMsgCount(long totalMsgCount) {
        this.totalMsgCount = totalMsgCount;
    }

    public void setUnReadMsgCount(long unReadMsgCount) {
        this.unReadMsgCount = unReadMsgCount;
    }
}
