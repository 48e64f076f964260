/*
 * Carries the long id of the friend to remove; it stays zero until setUserId assigns it.
 */
package vchat.common.event;

/**
 * 从好友数据中 删除好友
 */

public class DeleteFriendEvent {

    /**
     * 被删除的好友id
     */
    private long userId;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
