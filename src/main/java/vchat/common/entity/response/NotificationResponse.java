/*
 * Carries the auto_friend notification setting as a boolean read from JSON and writable through
 * its setter.
 */
package vchat.common.entity.response;

import com.google.gson.annotations.SerializedName;

public class NotificationResponse {
    @SerializedName("auto_friend")
    private boolean autoFriend;

    public boolean isAutoFriend() {
        return autoFriend;
    }

    public void setAutoFriend(boolean autoFriend) {
        this.autoFriend = autoFriend;
    }
}
