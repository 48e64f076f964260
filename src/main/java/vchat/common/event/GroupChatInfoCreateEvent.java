/*
 * Offers one constructor that takes group ids; passing null throws NullPointerException from the
 * HashSet copy.
 */
package vchat.common.event;

import java.util.Collection;
import java.util.HashSet;

/**
 * @description 创建了群聊
 */

public final class GroupChatInfoCreateEvent {

    public GroupChatInfoCreateEvent(Collection<Long> groupIds) {
        new HashSet<>(groupIds);
    }

}
