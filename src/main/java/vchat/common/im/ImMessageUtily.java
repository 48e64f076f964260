/*
 * Builds the app's IM message beans (text, gift, image, video, voice, call, room game and log
 * monitor) and sends them through the client returned by RongyunUtily.getClient(). Each send
 * method first calls a matching create method, which fills the bean and sets the recipient only
 * when the target object has the expected type. It then hands the bean to sendMessage,
 * sendMediaMessage, sendRoomMessage or sendMonitorMessage. Image, video and gift beans go through
 * sendMediaMessage with a pre-handler from getPreHandler, which compresses the file behind the
 * bean's uri before the send continues. The class keeps no per-message state, so its one shared
 * instance can serve any caller.
 */
package vchat.common.im;

import android.net.Uri;
import android.text.TextUtils;

import com.blankj.utilcode.util.FileUtils;
import com.kevin.core.utils.StringUtils;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.model.MessageContent;

import java.io.File;

import org.jetbrains.annotations.NotNull;

import vchat.common.entity.RoomUser;
import vchat.common.greendao.im.ImCallMessageBean;
import vchat.common.greendao.im.ImFreeGiftBean;
import vchat.common.greendao.im.ImGiftBean;
import vchat.common.greendao.im.ImImageBean;
import vchat.common.greendao.im.ImLogMonitorMessageBean;
import vchat.common.greendao.im.ImMatchLikeBean;
import vchat.common.greendao.im.ImTextBean;
import vchat.common.greendao.im.ImVideoBean;
import vchat.common.greendao.im.ImVoiceBean;
import vchat.common.greendao.im.MessageExtra;
import vchat.common.greendao.im.base.BaseMediaMessageBean;
import vchat.common.greendao.im.room.ImDiceGameBean;
import vchat.common.greendao.im.room.ImFingerGuessingGameBean;
import vchat.common.greendao.im.room.ImRoomTextBean;
import vchat.common.greendao.user.UserBase;
import vchat.common.manager.UserManager;
import vchat.common.mvp.IExec;
import vchat.common.mvp.LocaleException;
import vchat.common.mvp.RxTools2Kt;
import vchat.common.util.ImageUtil;

public class ImMessageUtily {
    private static ImMessageUtily instance;

    private ImMessageUtily() {
    }

    /**
     * Lazy creation is synchronized so that concurrent first calls still produce a single
     * instance.
     */
    public static synchronized ImMessageUtily getInstance() {
        if (instance == null) {
            instance = new ImMessageUtily();
        }
        return instance;
    }


    /**
     * Compresses the media file off the calling thread, then passes the bean on; on error the
     * bean is passed on with its original uri.
     */
    private void prepareMediaMessage(BaseMediaMessageBean baseMediaMessageBean, RongyunUtily.RongMessagePreHandler.ActionResult result) {
        // Both outcomes resume the send through result.onResult with the same bean. A compression
        // failure therefore never blocks the message, and the caller cannot tell the two cases
        // apart.
        RxTools2Kt.execute(new IExec<Object>() {
            @Override
            public Object load() throws Exception {
                convertUriToFile(baseMediaMessageBean);
                return null;
            }

            @Override
            public void onSuccess(Object data) {
                result.onResult(baseMediaMessageBean);
            }

            @Override
            public void onError(@NotNull LocaleException e) {
                result.onResult(baseMediaMessageBean);
            }
        }, ImMessageUtily.class);

    }


    /**
     * Goes through createTextMessage, so the bean carries free_message = 1; sendPlainTextMessage
     * is the variant without that flag.
     */
    public void sendTextMessage(int conversationType, Object targetInfo, String targetId, String content, RongyunUtily.RongMessageCallback callback) {
        ImTextBean txtMsg = createTextMessage(content, targetInfo);
        RongyunUtily.getClient().sendMessage(conversationType, targetId, txtMsg, callback);
    }


    /**
     * Same as sendGiftMessage, but the bean also records the source type and room id.
     */
    public void sendGiftMessageDetailed(int conversationType, Object targetInfo, String targetId,
                                        int giftId, String giftName, String image, int value, int isEffect, String effectPath,
                                        int fromType, int fromRoomId,
                                        RongyunUtily.RongMessageCallback callback) {
        ImGiftBean imGiftBean = createGiftMessageWithSource(giftId, giftName, image, value, isEffect, effectPath, targetInfo,
                fromType, fromRoomId);

        RongyunUtily.getClient().sendMediaMessage(conversationType, targetId,
                imGiftBean,
                null, callback, getPreHandler(imGiftBean));
    }

    /**
     * The image argument is a local path. The pre-handler from getPreHandler compresses it before
     * the media send continues.
     */
    public void sendGiftMessage(int conversationType, Object targetInfo, String targetId,
                                int giftId, String giftName, String image, int value, int isEffect, String effectPath,
                                RongyunUtily.RongMessageCallback callback) {
        ImGiftBean imGiftBean = createGiftMessage(giftId, giftName, image, value, isEffect, effectPath, targetInfo);

        RongyunUtily.getClient().sendMediaMessage(conversationType, targetId,
                imGiftBean,
                null, callback, getPreHandler(imGiftBean));
    }

    /**
     * path must name a readable local file, because createImageMessage reads its length now and
     * the pre-handler compresses it later.
     */
    public void sendImageMessage(int conversationType, Object targetInfo, String targetId, String path, RongyunUtily.RongMessageCallback callback) {
        ImImageBean imgMsg = createImageMessage(path, targetInfo);

        RongyunUtily.getClient().sendMediaMessage(conversationType, targetId,
                imgMsg,
                null, callback, getPreHandler(imgMsg));
    }

    /**
     * url becomes the bean's media URL. A non-empty path becomes its uri and is compressed by the
     * pre-handler; an empty path leaves uri null, so convertUriToFile skips compression.
     */
    public void sendRemoteImageMessage(int conversationType, Object targetInfo, String targetId, String url, String path, RongyunUtily.RongMessageCallback callback) {
        ImImageBean imgMsg = createRemoteImageMessage(url, path, targetInfo);

        RongyunUtily.getClient().sendMediaMessage(conversationType, targetId,
                imgMsg,
                null, callback, getPreHandler(imgMsg));
    }

    /**
     * Monitor messages skip the conversation-type routing and go through sendMonitorMessage with
     * two empty strings.
     */
    public void sendLogMonitorMessage(String targetId, long uid, String nickname, String tag, String value, IRongCallback.ISendMessageCallback callback) {
        ImLogMonitorMessageBean monitorMessageBean = createLogMonitorMessage(uid, nickname, tag, value);
        RongyunUtily.getClient().sendMonitorMessage(targetId, monitorMessageBean, "", "", callback);
    }


    /**
     * Room messages carry the room id and a RoomUser sender instead of a UserBase recipient.
     */
    public void sendRoomTextMessage(Object targetInfo, String targetId, long roomId, String content, IRongCallback.ISendMessageCallback callback) {
        ImRoomTextBean imRoomTextBean = createRoomTextMessage(content, targetInfo, roomId);
        RongyunUtily.getClient().sendRoomMessage(targetId, imRoomTextBean, "", "", callback);
    }


    public void sendPlainTextMessage(int conversationType, Object targetInfo, String targetId, String content, RongyunUtily.RongMessageCallback callback) {
        ImTextBean txtMsg = createPlainTextMessage(content, targetInfo);
        RongyunUtily.getClient().sendMessage(conversationType, targetId, txtMsg, callback);
    }

    /**
     * Sends content that is already built, with no pre-handler and no recipient setup.
     */
    public void sendMessage(int conversationType, String targetId, MessageContent content, RongyunUtily.RongMessageCallback callback) {
        RongyunUtily.getClient().sendMessage(conversationType, targetId, content, callback);
    }

    /**
     * path is the video file and uri the thumbnail. The pre-handler compresses only the thumbnail,
     * because convertUriToFile touches nothing but bean.uri. duration is in milliseconds.
     */
    public void sendVideoMessage(int conversationType, Object targetInfo, String targetId, String path, String uri, long duration, RongyunUtily.RongMessageCallback callback) {
        ImVideoBean imVideoBean = createVideoMessage(path, uri, duration, targetInfo);
        RongyunUtily.getClient().sendMediaMessage(conversationType, targetId,
                imVideoBean,
                null, callback, getPreHandler(imVideoBean));
    }

    /**
     * Argument order matters: path is stored as the media URL, and url, when non-empty, becomes
     * the thumbnail uri that the pre-handler compresses.
     */
    public void sendRemoteVideoMessage(int conversationType, Object targetInfo, String targetId, String path, String url, long duration, RongyunUtily.RongMessageCallback callback) {
        ImVideoBean imVideoBean = createRemoteVideoMessage(path, url, duration, targetInfo);
        RongyunUtily.getClient().sendMediaMessage(conversationType, targetId,
                imVideoBean,
                null, callback, getPreHandler(imVideoBean));
    }

    /**
     * Voice goes through plain sendMessage, so no pre-handler runs and the audio file is sent as
     * given.
     */
    public void sendVoiceMessage(int conversationType, Object targetInfo, String targetId, String path, long duration, RongyunUtily.RongMessageCallback callback) {
        ImVoiceBean voiceMsg = createVoiceMessage(path, duration, targetInfo);
        RongyunUtily.getClient().sendMessage(conversationType, targetId, voiceMsg, callback);
    }

    /**
     * Replaces bean.uri with a file uri for whatever file ImageUtil.compressImage returns. Only
     * the path part of the old uri is read, so a uri with a scheme still resolves to its path. A
     * null uri is left alone. Any exception thrown here reaches the onError branch of
     * prepareMediaMessage.
     */
    public void convertUriToFile(BaseMediaMessageBean bean) {
        if (bean.uri != null) {
            File file = ImageUtil.compressImage(new File(bean.uri.getPath()));
            Uri uri = Uri.fromFile(file);
            bean.uri = uri;
        }
    }



    /**
     * Needs a logged-in user, because getUserInfo() is dereferenced without a null check.
     * start_call_type mirrors callType and hang_up_type starts as USER_CLOSE. The recipient is set
     * only when targetInfo is a UserBase.
     */
    public ImCallMessageBean createCallMessage(ImCallMessageBean.CallType callType, Object targetInfo, String callId) {
        ImCallMessageBean imCallMessageBean = new ImCallMessageBean();
        imCallMessageBean.callType = callType;
        if (targetInfo != null && targetInfo instanceof UserBase) {
            imCallMessageBean.sendToContact = (UserBase) targetInfo;
        }
        imCallMessageBean.channelId = callId;
        imCallMessageBean.hang_up_type = ImCallMessageBean.HangUpType.USER_CLOSE;
        imCallMessageBean.start_call_type = callType;
        imCallMessageBean.start_user_id = UserManager.getInstance().getUserInfo().userId;
        return imCallMessageBean;
    }

    /**
     * The call id is the md5 of "<myId>_<theirId>_<millis>". For example, users 12 and 34 hash
     * "12_34_" plus the current time in ms, so repeated calls between the same pair get different
     * ids unless they fall in the same millisecond.
     */
    public ImCallMessageBean createCallMessageForUser(ImCallMessageBean.CallType callType, UserBase userBase) {
        String str = UserManager.getInstance().getUserInfo().userId + "_" + userBase.getUserId() + "_" + System.currentTimeMillis();
        String callId = StringUtils.md5Hash(str);
        return createCallMessage(callType, userBase, callId);
    }

    /**
     * A RoomUser targetInfo is stored as the sender (from_user); any other type is ignored. number
     * is stored as the result with no range check.
     */
    public ImDiceGameBean createDiceGameMessage(int number, Object targetInfo, long roomId) {
        ImDiceGameBean imDiceGameBean = new ImDiceGameBean();
        imDiceGameBean.setResult(number);
        imDiceGameBean.setRoom_id(roomId);
        if (targetInfo != null && targetInfo instanceof RoomUser) {
            imDiceGameBean.setFrom_user((RoomUser) targetInfo);
        }
        return imDiceGameBean;
    }

    /**
     * Built the same way as the dice bean: result, room id and an optional RoomUser sender.
     */
    public ImFingerGuessingGameBean createFingerGuessingGameMessage(int result, Object targetInfo, long roomId) {
        ImFingerGuessingGameBean imFingerGuessingGameBean = new ImFingerGuessingGameBean();
        imFingerGuessingGameBean.setResult(result);
        imFingerGuessingGameBean.setRoom_id(roomId);
        if (targetInfo != null && targetInfo instanceof RoomUser) {
            imFingerGuessingGameBean.setFrom_user((RoomUser) targetInfo);
        }
        return imFingerGuessingGameBean;
    }

    /**
     * Free gifts carry only an image and an effect URL. sendFreeGiftMessage sends them with plain
     * sendMessage, so they are not compressed.
     */
    public ImFreeGiftBean createFreeGiftMessage(String image, String effectPath, Object targetInfo) {
        ImFreeGiftBean giftBean = new ImFreeGiftBean();
        if (targetInfo != null && targetInfo instanceof UserBase) {
            giftBean.sendToContact = (UserBase) targetInfo;
        }
        giftBean.effectUrl = effectPath;
        giftBean.image = image;
        return giftBean;
    }

    // 创建纯文字消息
    public ImTextBean createTextMessage(String text, Object targetInfo) {
        // free_message is set to 1 here; createPlainTextMessage builds the same bean without it.
        ImTextBean txtMsg = new ImTextBean();
        txtMsg.content = text;
        txtMsg.free_message = 1;
        if (targetInfo != null && targetInfo instanceof UserBase) {
            txtMsg.sendToContact = (UserBase) targetInfo;
        }
        return txtMsg;
    }

    // 创建礼物消息
    public ImGiftBean createGiftMessage(int giftId, String giftName, String image, int value, int isEffect, String effectPath, Object targetInfo) {
        ImGiftBean imGiftBean = new ImGiftBean();
        if (targetInfo != null && targetInfo instanceof UserBase) {
            imGiftBean.sendToContact = (UserBase) targetInfo;
        }
        imGiftBean.price = value;
        imGiftBean.giftId = giftId;
        imGiftBean.isEffect = isEffect;
        imGiftBean.effectUrl = effectPath;
        imGiftBean.giftName = giftName;
        imGiftBean.uri = Uri.parse(image);
        imGiftBean.setLocalPath(Uri.parse("file://" + image));
        return imGiftBean;
    }

    public ImGiftBean createGiftMessageWithSource(int giftId, String giftName, String image, int value, int isEffect, String effectPath, Object targetInfo,
                                                  int fromType,
                                                  int fromRoomId) {
        // Matches createGiftMessage except for from_type and from_room_id; keep the two in step
        // when gift fields change.
        ImGiftBean imGiftBean = new ImGiftBean();
        if (targetInfo != null && targetInfo instanceof UserBase) {
            imGiftBean.sendToContact = (UserBase) targetInfo;
        }
        imGiftBean.price = value;
        imGiftBean.giftId = giftId;
        imGiftBean.isEffect = isEffect;
        imGiftBean.effectUrl = effectPath;
        imGiftBean.from_type = fromType;
        imGiftBean.from_room_id = fromRoomId;
        imGiftBean.giftName = giftName;
        imGiftBean.uri = Uri.parse(image);
        imGiftBean.setLocalPath(Uri.parse("file://" + image));
        return imGiftBean;
    }

    // 创建图片消息
    public ImImageBean createImageMessage(String imagePath, Object targetInfo) {
        // size is the byte length of imagePath read at creation, before the pre-handler compresses
        // the file. Nothing shown here updates it afterwards, so it can differ from the compressed
        // file.
        ImImageBean imgMsg = new ImImageBean();
        if (targetInfo != null && targetInfo instanceof UserBase) {
            imgMsg.sendToContact = (UserBase) targetInfo;
        }

        File file = new File(imagePath);
        imgMsg.size = FileUtils.getLength(file);
        imgMsg.uri = Uri.parse(imagePath);
        imgMsg.setLocalPath(Uri.parse("file://" + imagePath));
        return imgMsg;
    }

    // 创建图片消息
    public ImImageBean createRemoteImageMessage(String imageUrl, String localPath, Object targetInfo) {
        // Unlike createImageMessage, this reads no file and sets no size. The remote URL goes to
        // the media URL.
        ImImageBean imgMsg = new ImImageBean();
        if (targetInfo != null && targetInfo instanceof UserBase) {
            imgMsg.sendToContact = (UserBase) targetInfo;
        }
        if (!TextUtils.isEmpty(localPath)) {
            imgMsg.uri = Uri.parse(localPath);
        }
        imgMsg.setMediaUrl(Uri.parse(imageUrl));
        return imgMsg;
    }

    public ImLogMonitorMessageBean createLogMonitorMessage(long uid, String nickname, String tag, String value) {
        // A plain field copy; no recipient or room is involved.
        ImLogMonitorMessageBean imLogMonitorMessageBean = new ImLogMonitorMessageBean();
        // 设置tag
        imLogMonitorMessageBean.setTag(tag);
        imLogMonitorMessageBean.setNickname(nickname);
        imLogMonitorMessageBean.setUid(uid);
        imLogMonitorMessageBean.setValue(value);
        return imLogMonitorMessageBean;
    }

    public ImMatchLikeBean createMatchLikeMessage(String text, Object targetInfo) {
        ImMatchLikeBean imMatchLikeBean = new ImMatchLikeBean();
        if (targetInfo != null && targetInfo instanceof UserBase) {
            imMatchLikeBean.sendToContact = (UserBase) targetInfo;
        }
        imMatchLikeBean.content = text;
        return imMatchLikeBean;
    }

    public ImRoomTextBean createRoomTextMessage(String text, Object targetInfo, long roomId) {
        // The RoomUser, if given, becomes from_user; a UserBase targetInfo is ignored here.
        ImRoomTextBean imRoomTextBean = new ImRoomTextBean();
        imRoomTextBean.setContent(text);
        imRoomTextBean.setRoom_id(roomId);
        if (targetInfo != null && targetInfo instanceof RoomUser) {
            imRoomTextBean.setFrom_user((RoomUser) targetInfo);
        }
        return imRoomTextBean;
    }

    // 创建纯文字消息
    public ImTextBean createPlainTextMessage(String text, Object targetInfo) {
        ImTextBean txtMsg = new ImTextBean();
        txtMsg.content = text;
        if (targetInfo != null && targetInfo instanceof UserBase) {
            txtMsg.sendToContact = (UserBase) targetInfo;
        }
        return txtMsg;
    }

    /**
     * 创建视频消息
     *
     * @param duration  毫秒
     */
    public ImVideoBean createVideoMessage(String videoPath, String thumbPath, long duration, Object targetInfo) {
        // (int) duration / 1000 casts before dividing, so the result is whole seconds rounded down
        // with a floor of 1: 2500 ms gives 2 and 800 ms gives 1. name is the path's hashCode plus
        // ".mp4", which can be negative, e.g. "-12345.mp4".
        File file = new File(videoPath);
        ImVideoBean imVideoBean = new ImVideoBean();
        if (targetInfo != null && targetInfo instanceof UserBase) {
            imVideoBean.sendToContact = (UserBase) targetInfo;
        }
        imVideoBean.uri = Uri.parse(thumbPath);
        imVideoBean.setName(videoPath.hashCode() + ".mp4");
        imVideoBean.setLocalPath(Uri.parse("file://" + videoPath));
        imVideoBean.size = FileUtils.getLength(file);
        imVideoBean.duration = Math.max((int) duration / 1000, 1);
        return imVideoBean;
    }

    public ImVideoBean createRemoteVideoMessage(String localPath, String thumbUrl, long duration, Object targetInfo) {
        // duration uses the same ms-to-seconds rule as createVideoMessage. An empty thumbUrl
        // leaves uri null, so the pre-handler compresses nothing.
        ImVideoBean videoBean = new ImVideoBean();
        if (targetInfo != null && targetInfo instanceof UserBase) {
            videoBean.sendToContact = (UserBase) targetInfo;
        }
        if (!TextUtils.isEmpty(thumbUrl)) {
            videoBean.uri = Uri.parse(thumbUrl);
        }
        videoBean.setMediaUrl(Uri.parse(localPath));
        videoBean.duration = Math.max((int) duration / 1000, 1);
        return videoBean;
    }


    /**
     * 创建音频信息
     */
    public ImVoiceBean createVoiceMessage(String path, long second, Object targetInfo) {
        // The value is divided by 1000 like the video duration, so it is treated as milliseconds:
        // 3400 gives 3 and 500 gives 1.
        ImVoiceBean voiceMsg = new ImVoiceBean(path, Math.max((int) second / 1000, 1), "");
        if (targetInfo != null && targetInfo instanceof UserBase) {
            voiceMsg.sendToContact = (UserBase) targetInfo;
        }
        return voiceMsg;
    }

    public RongyunUtily.RongMessagePreHandler getPreHandler(BaseMediaMessageBean baseMediaMessageBean) {
        // Any bean other than an image, video or gift gets null, meaning no pre-step. The lambda
        // captures the bean, so compression updates the same object that is being sent.
        RongyunUtily.RongMessagePreHandler messagePreHandler = null;
        if (baseMediaMessageBean instanceof ImImageBean
                || baseMediaMessageBean instanceof ImVideoBean
                || baseMediaMessageBean instanceof ImGiftBean) {
            messagePreHandler = result -> prepareMediaMessage(baseMediaMessageBean,result);
        }
        return messagePreHandler;
    }

    public RongyunUtily.RongMessagePreHandler resolvePreHandler(BaseMediaMessageBean baseMediaMessageBean, MessageExtra messageExtra) {
        // A non-null MessageExtra always yields null, so messages sent with extra data skip
        // compression.
        RongyunUtily.RongMessagePreHandler messagePreHandler = null;
        if (messageExtra == null) {
            messagePreHandler = getPreHandler(baseMediaMessageBean);
        }
        return messagePreHandler;
    }

    public void sendDiceGameMessage(Object targetInfo, String targetId, long roomId, int number, IRongCallback.ISendMessageCallback callback) {
        ImDiceGameBean imDiceGameBean = createDiceGameMessage(number, targetInfo, roomId);
        RongyunUtily.getClient().sendRoomMessage(targetId, imDiceGameBean, "", "", callback);
    }

    public void sendFingerGuessingGameMessage(Object targetInfo, String targetId, long roomId, int number, IRongCallback.ISendMessageCallback callback) {
        ImFingerGuessingGameBean imFingerGuessingGameBean = createFingerGuessingGameMessage(number, targetInfo, roomId);
        RongyunUtily.getClient().sendRoomMessage(targetId, imFingerGuessingGameBean, "", "", callback);
    }

    /**
     * Sent with plain sendMessage, with no pre-handler.
     */
    public void sendFreeGiftMessage(int conversationType, Object targetInfo, String targetId, String image, String effectPath, RongyunUtily.RongMessageCallback callback) {
        ImFreeGiftBean giftBean = createFreeGiftMessage(image, effectPath, targetInfo);
        RongyunUtily.getClient().sendMessage(conversationType, targetId, giftBean, callback);
    }
}
