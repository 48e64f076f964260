/*
 * Wires image messages into BaseMessageHandler's media handling, deriving each message's local
 * file path with a ".jpg" suffix for both encoding and decoding.
 */
package vchat.common.greendao.im;

import android.content.Context;

import io.rong.imlib.model.Message;

import vchat.common.greendao.im.base.BaseMessageHandler;

public class ImImageHandler extends BaseMessageHandler<ImImageBean> {


    public ImImageHandler(Context context) {
        super(context);
    }

    @Override
    public void encodeMessage(Message message) {
        encodeMessage(message, BaseMessageHandler.getPath(message, ".jpg"));
    }

    @Override
    public void decodeMessage(Message message, ImImageBean content) {
        decodeMessage(content, BaseMessageHandler.getPath(message, ".jpg"));
    }

}
