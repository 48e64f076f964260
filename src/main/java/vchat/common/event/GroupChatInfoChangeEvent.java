/*
 * Keeps a deduplicated set of group ids built from a caller's collection, exposed through
 * getGroupIds.
 */
package vchat.common.event;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * @description 群聊信息更新
 */

public final class GroupChatInfoChangeEvent {

    private Set<Long> groupIds;

    public GroupChatInfoChangeEvent(Collection<Long> groupIds) {
        // A null collection throws NullPointerException here, and duplicate ids collapse into one
        // entry.
        this.groupIds = new HashSet<>(groupIds);
    }

    public Set<Long> getGroupIds() {
        return groupIds;
    }
}
