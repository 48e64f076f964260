package vchat.common.event;

/**
 * @Cn 申请大转盘
 */

public final class ApplyWheelGameEvent {
}
