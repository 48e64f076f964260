package vchat.common.event;

/**
 * me page unreadcount 更新
 */

public final class MeCountChangeEvent {
}
