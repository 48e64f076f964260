/*
 * Exposes message sending to other modules behind an ARouter route. Each send method passes the
 * chat type, target and recipient on to ImMessageUtily, or straight to RongIMClient. Files, magic
 * faces and card pictures all go out as image messages, and a card follows its picture with a
 * plain text. A GIF is built as video content with a GIF-info extra and sent as media. The
 * callback variants report to the caller's ISendMessageCallback; init does nothing, so no setup
 * call is needed first.
 */
package vchat.faceme.message.provider.messageprovider;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;

import vchat.common.greendao.im.ImTextBean;
import vchat.common.greendao.im.ImVideoBean;
import vchat.common.greendao.im.MessageExtra;
import vchat.common.im.ImMessageUtily;
import vchat.common.im.RongyunUtily;
import vchat.common.im.bean.GifMessageBean;
import vchat.common.provider.message.IMessageSenderProvider;

/**
 * Sends what the user forwards or shares to a contact or group, through ImMessageUtily.
 */
@Route(path = "/message/model/sender")
public class MessageSenderProvider implements IMessageSenderProvider {

    @Override
    public void sendTextMessage(int sourceChatType, String targetId, Object chatRecipient, String content) {
        // The interface takes targetId before chatRecipient, but ImMessageUtily takes
        // chatRecipient first, so the two are swapped on the way through; no callback is passed.
        ImMessageUtily.getInstance().sendTextMessage(sourceChatType, chatRecipient, targetId, content, null);
    }

    @Override
    public void sendImageMessage(int sourceChatType, String targetId, Object chatRecipient, String imagePath) {
        ImMessageUtily.getInstance().sendImageMessage(sourceChatType, chatRecipient, targetId, imagePath, null);
    }

    /** A video already uploaded: videoPath is its address. */
    @Override
    public void sendVideoMessage(int sourceChatType, String targetId, Object chatRecipient, String videoPath,
                                 String thumbnail, long duration) {
        // videoPath is an address that already exists remotely, so the remote-video send is used;
        // sendLocalVideoMessage below goes through the plain video send instead.
        ImMessageUtily.getInstance().sendRemoteVideoMessage(sourceChatType, chatRecipient, targetId, videoPath, thumbnail,
                duration, null);
    }

    @Override
    public void sendLocalVideoMessage(int sourceChatType, String targetId, Object chatRecipient, String videoPath,
                                      String thumbnail, long duration) {
        ImMessageUtily.getInstance().sendVideoMessage(sourceChatType, chatRecipient, targetId, videoPath, thumbnail,
                duration, null);
    }

    /** The app's messages carry files as pictures. */
    @Override
    public void sendFileMessage(int sourceChatType, String targetId, Object chatRecipient, String filePath,
                                RongyunUtily.RongMessageCallback callback) {
        // Of the ImMessageUtily sends here, this is the only one that passes the caller's callback
        // through.
        ImMessageUtily.getInstance().sendImageMessage(sourceChatType, chatRecipient, targetId, filePath, callback);
    }

    /** A picture with a line of text under it, to a private chat. */
    @Override
    public void sendCardMessage(String targetId, Object chatRecipient, String imagePath, String message) {
        // Always a private chat, whatever chat the card came from.
        int type = Conversation.ConversationType.PRIVATE.getValue();
        // Two separate sends with no callbacks: the picture is requested first, then the text
        // line.
        ImMessageUtily.getInstance().sendImageMessage(type, chatRecipient, targetId, imagePath, null);
        ImMessageUtily.getInstance().sendPlainTextMessage(type, chatRecipient, targetId, message, null);
    }

    /** A GIF travels as the video of its mp4, its display info in a GIF_INFO extra. */
    @Override
    public void sendGifMessage(int sourceChatType, String targetId, Object chatRecipient, GifMessageBean gifMessageBean) {
        // The video bean is built from the GIF's mp4, thumbnail and duration; the GIF itself, the
        // text bitmap, the size, the position and the weight travel in the extra.
        ImVideoBean video = ImMessageUtily.getInstance().createVideoMessage(gifMessageBean.getMp4Path(),
                gifMessageBean.getThumbnail(), gifMessageBean.getDuration(), chatRecipient);
        MessageExtra extra = MessageExtra.PreHandlerGifInfo.obtain(gifMessageBean.getOriginGif(),
                gifMessageBean.getTextBitmapFile(), gifMessageBean.getWidth(), gifMessageBean.getHeight(),
                gifMessageBean.getX(), gifMessageBean.getY(), gifMessageBean.getWeight());
        // The pre-handler that ImMessageUtily resolves for this video and extra is handed to the
        // media send together with them, so it is matched to this content.
        RongyunUtily.getClient().sendMediaMessage(sourceChatType, targetId, video, extra, null,
                ImMessageUtily.getInstance().resolvePreHandler(video, extra));
    }

    /** A magic face is sent as its picture. */
    @Override
    public void sendMagicFaceMessage(int sourceChatType, String targetId, Object chatRecipient, String imagePath, String path) {
        // Goes out as an ordinary image message from imagePath, with no callback.
        ImMessageUtily.getInstance().sendImageMessage(sourceChatType, chatRecipient, targetId, imagePath, null);
    }

    @Override
    public void sendTextMessageWithCallback(String targetId, long sendTime, Object chatRecipient, String content,
                                            IRongCallback.ISendMessageCallback sendMessageCallback) {
        // The content becomes a plain text bean and is sent as a private-chat message; the outcome
        // is reported to sendMessageCallback.
        ImTextBean text = ImMessageUtily.getInstance().createPlainTextMessage(content, chatRecipient);
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, targetId, text, null, null,
                sendMessageCallback);
    }

    /** chatRecipient is the message content to send. */
    @Override
    public void sendMessageWithCallback(String targetId, long sendTime, Object chatRecipient, int sourceChatType,
                                        IRongCallback.ISendMessageCallback sendMessageCallback) {
        // chatRecipient must already be a MessageContent, or the cast throws ClassCastException;
        // sourceChatType is mapped to a ConversationType through setValue.
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.setValue(sourceChatType), targetId,
                (MessageContent) chatRecipient, null, null, sendMessageCallback);
    }

    @Override
    public void sendMessageToTarget(String targetId, long sendTime, Object chatRecipient, int sourceChatType,
                                    IRongCallback.ISendMessageCallback sendMessageCallback) {
        // Same path as sendMessageWithCallback, with every argument passed unchanged.
        sendMessageWithCallback(targetId, sendTime, chatRecipient, sourceChatType, sendMessageCallback);
    }

    @Override
    public void init(Context context) {

    }
}
