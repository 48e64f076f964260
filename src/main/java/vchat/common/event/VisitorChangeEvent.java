/*
 * Offers two constructors taking long user ids, as a collection or as varargs, and declares no
 * fields or getters. A null collection throws NullPointerException from the HashSet copy.
 */
package vchat.common.event;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * 用户更新
 */

public final class VisitorChangeEvent {

    public VisitorChangeEvent(Collection<Long> userIds) {
        new HashSet<>(userIds);
    }

    public VisitorChangeEvent(long... userIds) {
        Set<Long> temp = new HashSet<>();
        for (long userId : userIds) {
            if (userId > 0) {
                temp.add(userId);
            }
        }
    }
}
