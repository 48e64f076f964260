/*
 * Handler named by the MessageTag of ImRoomGiftBean. Both overrides pass the base class's encode
 * or decode helper a path that getPath builds from the message and the .jpg extension.
 */
package vchat.common.greendao.im.room;

import android.content.Context;

import io.rong.imlib.model.Message;

import vchat.common.greendao.im.base.BaseMessageHandler;

public class ImRoomGiftHandler extends BaseMessageHandler<ImRoomGiftBean> {
    public ImRoomGiftHandler(Context context) {
        super(context);
    }

    @Override
    public void encodeMessage(Message message) {
        String encodePath = getPath(message, ".jpg");
        encodeMessage(message, encodePath);
    }

    @Override
    public void decodeMessage(Message message, ImRoomGiftBean model) {
        decodeMessage(model, getPath(message, ".jpg"));

    }
}
