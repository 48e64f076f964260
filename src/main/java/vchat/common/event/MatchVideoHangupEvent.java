package vchat.common.event;

/**
 * event for Hang up action in match looking video.
 */

public class MatchVideoHangupEvent {
}
