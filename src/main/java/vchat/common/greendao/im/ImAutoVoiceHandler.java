/*
 * Media handler named in ImAutoVoiceBean's tag. Each hook acts only when the bean lacks a file
 * reference, and then passes a path built by getPath with an ".aac" extension to the base class
 * overloads.
 */
package vchat.common.greendao.im;

import android.content.Context;

import io.rong.imlib.model.Message;

import vchat.common.greendao.im.base.BaseMessageHandler;

public class ImAutoVoiceHandler extends BaseMessageHandler<ImAutoVoiceBean> {

    public ImAutoVoiceHandler(Context context) {
        super(context);
    }

    @Override
    public void encodeMessage(Message message) {
        ImAutoVoiceBean content = (ImAutoVoiceBean) message.getContent();
        // Skipped when a local file is already set on the content.
        if (content.getLocalPath() == null) {
            String path = getPath(message, ".aac");
            encodeMessage(message,path);
        }
    }

    @Override
    public void decodeMessage(Message message, ImAutoVoiceBean messageContent) {
        // Skipped when a remote URL is already present.
        if (messageContent.getMediaUrl() == null) {
            String path = getPath(message, ".aac");
            decodeMessage(messageContent, path);
        }
    }
}
