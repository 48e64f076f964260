/*
 * Pairs a message string with a UserBase. Both fields are package-visible, start null, and change
 * only through the setters or same-package code.
 */
package vchat.common.event;

import vchat.common.greendao.user.UserBase;

public class NotifyMessageEvent {
    String message;

    public String getMessage() {
        return message;
    }

    public UserBase getUser() {
        return user;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setUser(UserBase user) {
        this.user = user;
    }

    UserBase user;
}
