/*
 * Empty class annotated with Keep so that shrinking tools retain it.
 */
package vchat.common.event;

import androidx.annotation.Keep;

@Keep
public class UserInfoUpdateEvent {
}
