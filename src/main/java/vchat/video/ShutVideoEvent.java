/*
 * Event whose constructor takes a match id and a cancel flag but stores neither.
 */
package vchat.video;

public class ShutVideoEvent {
    public ShutVideoEvent(String match_id, boolean is_cancel) {

    }
}
