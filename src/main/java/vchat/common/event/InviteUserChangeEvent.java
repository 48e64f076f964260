/*
 * Collects user ids into a HashSet, built either by copying a collection as it is or by filtering
 * a varargs list. Only the varargs path drops ids.
 */
package vchat.common.event;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * 待加 INVITE 的用户信息更新
 */

public final class InviteUserChangeEvent {

    private Set<Long> userIds;

    public InviteUserChangeEvent(Collection<Long> userIds) {
        this.userIds = new HashSet<>(userIds);
    }

    public Set<Long> getUserIds() {
        return userIds;
    }

    public InviteUserChangeEvent(long... userIds) {
        Set<Long> temp = new HashSet<>();
        for (long userId : userIds) {
            // Only positive ids are kept: the arguments (5, 0, -2, 5) give {5}.
            if (userId > 0) {
                temp.add(userId);
            }
        }
        this.userIds = temp;
    }
}
