package vchat.common.call;

/**
 * Asks an open call screen to close; the type alone is the signal.
 */
public class CloseCallActivityEvent {
}
