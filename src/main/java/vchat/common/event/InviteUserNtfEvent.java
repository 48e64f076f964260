/*
 * Wraps a single UserBase fixed at construction and returned unchanged by getUser.
 */
package vchat.common.event;

import vchat.common.greendao.user.UserBase;

/**
 * 邀请通知
 */

public class InviteUserNtfEvent {

    private UserBase user;

    public InviteUserNtfEvent(UserBase user) {
        this.user = user;
    }

    public UserBase getUser() {
        return user;
    }
}
