/*
 * Abstract common parent for the chat-room message content types in this package.
 */
package vchat.common.greendao.im.room;

import android.annotation.SuppressLint;

import io.rong.imlib.model.MessageContent;

@SuppressLint("ParcelCreator")
public abstract class BaseRoomMessageBean extends MessageContent {
}
