/*
 * Builds a set of long user ids, either copied as-is from a collection or taken from varargs with
 * only positive ids kept.
 */
package vchat.common.event;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public final class UserChangeEvent {

    private Set<Long> userIds;

    public UserChangeEvent(Collection<Long> userIds) {
        this.userIds = new HashSet<>(userIds);
    }

    public Set<Long> getUserIds() {
        return userIds;
    }

    public UserChangeEvent(long... userIds) {
        Set<Long> temp = new HashSet<>();
        for (long userId : userIds) {
            // Zero and negative ids are dropped: the arguments (3, -1, 0, 3) give {3}.
            if (userId > 0) {
                temp.add(userId);
            }
        }
        this.userIds = temp;
    }
}
