/*
 * No members at all; only the class type carries meaning.
 */
package vchat.common.event;

public class VideoDateRefreshEvent {
}
