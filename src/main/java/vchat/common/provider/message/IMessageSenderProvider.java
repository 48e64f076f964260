/*
 * Contract for sending each kind of chat message to one conversation. In the share handlers here,
 * sourceChatType is a DisplayConversationType value. targetId is the contact's getRyId() value or
 * the group id as a string. chatRecipient is the matching contact bean or group object.
 */
package vchat.common.provider.message;

import com.alibaba.android.arouter.facade.template.IProvider;

import io.rong.imlib.IRongCallback;

import vchat.common.im.RongyunUtily;
import vchat.common.im.bean.GifMessageBean;

/**
 * 发送消息的专用接口
 */
public interface IMessageSenderProvider extends IProvider {

    /**
     * ShareTextHandler calls this once per recipient, with the shared text as content.
     */
    void sendTextMessage(int sourceChatType, String targetId, Object chatRecipient,
                         String content);

    /**
     * ShareImageHandler calls this with the same local image path for every recipient.
     */
    void sendImageMessage(int sourceChatType, String targetId, Object chatRecipient,
                          String imagePath);

    void sendVideoMessage(int sourceChatType, String targetId, Object chatRecipient,
                          String videoPath, String thumbnail, long duration);

    /**
     * ShareVideoHandler calls this instead of sendVideoMessage when the video resource has
     * isSendLocalFile set, passing the same arguments.
     */
    void sendLocalVideoMessage(int sourceChatType, String targetId, Object chatRecipient,
                          String videoPath, String thumbnail, long duration);

    /**
     * Unlike the other senders here, this one reports its outcome through the given callback.
     */
    void sendFileMessage(int sourceChatType, String targetId, Object chatRecipient,
                         String filePath, RongyunUtily.RongMessageCallback callback);

    void sendCardMessage(String targetId, Object chatRecipient, String imagePath,
                         String message);

    void sendGifMessage(int sourceChatType, String targetId, Object chatRecipient,
                         GifMessageBean gifMessageBean);

    /**
     * ShareMagicFaceHandler passes the resource's imagePath as imagePath and its thumbnail as
     * path.
     */
    void sendMagicFaceMessage(int sourceChatType, String targetId, Object chatRecipient,
                         String imagePath, String path);

    void sendTextMessageWithCallback(String targetId, long sendTime,
                                     Object chatRecipient, String content,
                                     IRongCallback.ISendMessageCallback sendMessageCallback);

    void sendMessageWithCallback(String targetId, long sendTime,
                                 Object chatRecipient, int sourceChatType,
                                 IRongCallback.ISendMessageCallback sendMessageCallback);

    void sendMessageToTarget(String targetId, long sendTime,
                             Object chatRecipient, int sourceChatType,
                             IRongCallback.ISendMessageCallback sendMessageCallback);
}
