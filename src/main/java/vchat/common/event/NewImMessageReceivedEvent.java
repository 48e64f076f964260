package vchat.common.event;

import androidx.annotation.Keep;

/**
 * 收到新的IM消息
 */
@Keep
public class NewImMessageReceivedEvent {
}
