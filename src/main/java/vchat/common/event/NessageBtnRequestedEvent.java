/*
 * Carries a final long user id, assigned once by the constructor.
 */
package vchat.common.event;

/**
 * 按钮消息 请求完成
 */

public final class NessageBtnRequestedEvent {

    final long userId;

    public NessageBtnRequestedEvent(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }
}
