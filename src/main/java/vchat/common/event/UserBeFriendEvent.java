/*
 * Gathers user id strings into a HashSet, either copied whole from a collection or filtered from
 * varargs. Only the varargs path filters, so the collection path keeps empty ids.
 */
package vchat.common.event;

import android.text.TextUtils;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * 成为好友
 */

public final class UserBeFriendEvent {

    private Set<String> userIds;

    public UserBeFriendEvent(Collection<String> userIds) {
        this.userIds = new HashSet<>(userIds);
    }

    public Set<String> getUserIds() {
        return userIds;
    }

    public UserBeFriendEvent(String... userIds) {
        Set<String> temp = new HashSet<>();
        for (String userId : userIds) {
            // Null and empty strings are skipped: the arguments ("a", "", null, "a") give {"a"}.
            if (!TextUtils.isEmpty(userId)) {
                temp.add(userId);
            }
        }
        this.userIds = temp;
    }
}
