/*
 * Routes voice content through the base handler with a ".aac" path, but only when the bean lacks
 * the matching Uri.
 */
package vchat.common.greendao.im;

import android.content.Context;

import io.rong.imlib.model.Message;

import vchat.common.greendao.im.base.BaseMessageHandler;

public class ImVoiceHandler extends BaseMessageHandler<ImVoiceBean> {
    private static final String AAC_EXT = ".aac";

    public ImVoiceHandler(Context context) {
        super(context);
    }

    @Override
    public void encodeMessage(Message message) {
        // Assumes the message content is an ImVoiceBean; any other content type fails the cast.
        ImVoiceBean messageContent =
                (ImVoiceBean) message.getContent();
        // Skipped when localPath is already set, as for files over 4 KB.
        if (messageContent.getLocalPath() == null)
            encodeMessage(message, getPath(message, AAC_EXT));
    }

    @Override
    public void decodeMessage(Message message, ImVoiceBean messageContent) {
        if (messageContent.getMediaUrl() == null)
            decodeMessage(messageContent, getPath(message, AAC_EXT));
    }
}
