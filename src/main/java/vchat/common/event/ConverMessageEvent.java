/*
 * Carries one public, mutable DisplayMessage reference, null until a caller assigns it.
 */
package vchat.common.event;

import vchat.common.im.bean.DisplayMessage;

public class ConverMessageEvent {
    public DisplayMessage message;
}
