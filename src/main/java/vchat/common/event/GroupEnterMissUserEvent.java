/*
 * Carries a long group id, exposed by getGroupId, and a caller-supplied UserBase list that is
 * stored by reference without copying.
 */
package vchat.common.event;

import java.util.List;

import vchat.common.greendao.user.UserBase;

/**
 * @description 群公屏有人进入，如果用户信息不在缓存，会收到该事件。
 */

public final class GroupEnterMissUserEvent {

    private long groupId;
    private List<UserBase> users;

    public GroupEnterMissUserEvent(long groupId, List<UserBase> users) {
        this.groupId = groupId;
        this.users = users;
    }

    public long getGroupId() {
        return groupId;
    }
}
