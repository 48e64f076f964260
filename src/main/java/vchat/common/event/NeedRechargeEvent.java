package vchat.common.event;

/**
 * 需要充值
 */

public class NeedRechargeEvent {
}
