/*
 * Wraps one removed group as single-element sets of its id and its name. The sets are created when
 * they are declared, and the class has no setters, so the getters never return null.
 */
package vchat.common.event;

import java.util.HashSet;
import java.util.Set;

/**
 * @description 移除了一个群
 */

public final class GroupChatInfoRemoveEvent {

    private Set<Long> groupIds = new HashSet<>();
    private Set<String> groupNames = new HashSet<>();

    public GroupChatInfoRemoveEvent(long groupId, String groupName) {
        groupIds.add(groupId);
        // HashSet accepts null, so the names set can hold a null name.
        groupNames.add(groupName);
    }

    public Set<Long> getGroupIds() {
        return groupIds;
    }

    public Set<String> getGroupNames() {
        return groupNames;
    }
}
