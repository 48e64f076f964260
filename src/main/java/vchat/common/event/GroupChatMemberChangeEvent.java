/*
 * Stores the caller's map from group id to member id sets by reference, so later edits to that map
 * show through getMemberMap.
 */
package vchat.common.event;

import java.util.Map;
import java.util.Set;

/**
 * @description 群聊成员变化
 */

public final class GroupChatMemberChangeEvent {

    private Map<Long, Set<Long>> memberMap;

    public GroupChatMemberChangeEvent(Map<Long, Set<Long>> memberMap) {
        this.memberMap = memberMap;
    }

    public Map<Long, Set<Long>> getMemberMap() {
        return memberMap;
    }
}
