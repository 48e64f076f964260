package vchat.common.event;

/**
 * @Cn 广告接到网络请求
 */

public class GotAdsEvent {
}
