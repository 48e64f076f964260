package vchat.common.event;

/**
 * 礼包支付成功
 */

public class GiftPackagePaySuccessEvent {
}
