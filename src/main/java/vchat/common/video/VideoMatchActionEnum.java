package vchat.common.video;

/**
 * What VideoMatchManager tells its listeners: a match search started or was cancelled, the call
 * page of a match opened or closed. CANCEL_MATCHINTG keeps the spelling its callers use.
 */
public enum VideoMatchActionEnum {
    START_MATCHING,
    CANCEL_MATCHINTG,
    ENTER_VIDEO_PAGE,
    LEAVE_VIDEO_PAGE
}
