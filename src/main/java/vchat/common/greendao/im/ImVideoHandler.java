/*
 * Routes video message content through the base handler, deriving a ".jpg" path from each message
 * for both the encode and the decode overload.
 */
package vchat.common.greendao.im;

import android.content.Context;

import io.rong.imlib.model.Message;

import vchat.common.greendao.im.base.BaseMessageHandler;

public class ImVideoHandler extends BaseMessageHandler<ImVideoBean> {
    public ImVideoHandler(Context context) {
        super(context);
    }

    @Override
    public void encodeMessage(Message message) {
        // Exceptions are caught and dropped, so neither direction throws to the caller.
        try {
            encodeMessage(message, getPath(message, ".jpg"));
        } catch (Exception e) {
        }
    }

    @Override
    public void decodeMessage(Message message, ImVideoBean messageContent) {
        try {
            decodeMessage(messageContent, getPath(message, ".jpg"));
        } catch (Exception e) {
        }
    }
}
