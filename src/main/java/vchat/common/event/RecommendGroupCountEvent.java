/*
 * Offers one constructor that takes an int count and declares no fields.
 */
package vchat.common.event;

public final class RecommendGroupCountEvent {
    public RecommendGroupCountEvent(int count) {
    }
}
