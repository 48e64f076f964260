/*
 * Holds one public DisplayMessage field, null until a caller assigns it.
 */
package vchat.common.event;

import vchat.common.im.bean.DisplayMessage;

public class RecallMessageEvent {
    public DisplayMessage message;
}
