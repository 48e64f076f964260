/*
 * Turns outgoing IM message beans into push notification text and a JSON payload.
 * getPushMessageType maps a bean's class to a PushMessageType, and buildPushPayload writes that
 * type's numeric value as the "type" field. getGroupPushContent and getPushContent pick a
 * localized template by type and fill it with a group name or a contact remark. Both read the
 * logged-in user from UserManager, so a user must be set before they are called.
 */
package vchat.common.im;

import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.StringUtils;

import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import vchat.common.R;
import vchat.common.greendao.im.ImCallMessageBean;
import vchat.common.greendao.im.ImCardInfoBean;
import vchat.common.greendao.im.ImGiftBean;
import vchat.common.greendao.im.ImImageBean;
import vchat.common.greendao.im.ImTextBean;
import vchat.common.greendao.im.ImVideoBean;
import vchat.common.greendao.im.ImVoiceBean;
import vchat.common.greendao.im.base.BaseMediaMessageBean;
import vchat.common.greendao.im.base.BaseMessageBean;
import vchat.common.greendao.user.UserBase;
import vchat.common.manager.UserManager;
import vchat.common.model.GroupChatInfo;

public class PushUtil {
    public static String getGroupPushContent(MessageContent content, GroupChatInfo gi) {
        if (gi == null)
            return StringUtils.getString(R.string.common_receive_message);

        // A group with no name falls back to a stock title string, so the template always gets a
        // non-empty group label.
        String groupRemark = gi.getName();
        if (TextUtils.isEmpty(groupRemark))
            groupRemark = StringUtils.getString(R.string.g_chat_add_mem_title);

        // The current user's nickname is used as the sender name in every group template.
        String nickname = UserManager.getInstance().getUserInfo().nickname;

        // type comes from getPushMessageType, so only VIDEO, VOICE, IMAGE, TEXT, GROUP_INVITATION,
        // GIFT and CALL reach this switch. CALL and GIFT end at the generic receive text below.
        PushMessageType type = getPushMessageType(content);

        switch (type) {
            case RECALL:
                return String.format(StringUtils.getString(R.string.push_recall_message),
                        groupRemark);
            case CALL:
                break;
            case TEXT: {
                // The cast holds because getPushMessageType returns TEXT only for ImTextBean.
                ImTextBean textBean = (ImTextBean) content;
                String text = String.format(StringUtils.getString(R.string.group_push_template_text), groupRemark, nickname,
                        textBean.content);
                return text;
            }
            case VIDEO: {
                return String.format(StringUtils.getString(R.string.group_push_template_video),
                        groupRemark, nickname);
            }
            case VOICE: {
                return String.format(StringUtils.getString(R.string.group_push_template_audio),
                        groupRemark, nickname);
            }
            case IMAGE: {
                return String.format(StringUtils.getString(R.string.group_push_template_img),
                        groupRemark, nickname);
            }
            case STICKYPNG: {
                return String.format(StringUtils.getString(R.string.group_push_template_sticker),
                        groupRemark, nickname);
            }
            case GIF: {
                return String.format(StringUtils.getString(R.string.group_push_template_sticker),
                        groupRemark, nickname);
            }
            case GROUP_INVITATION:
                return String.format(StringUtils.getString(R.string.group_push_template_share_card),
                        groupRemark, nickname);
        }
        return StringUtils.getString(R.string.common_receive_message);
    }

    public static String getPushContent(MessageContent content, PushMessageType type) {
        // Remark lookup: a media or plain message bean with no recipient returns an empty string
        // at once. Any other content type keeps remarked null.
        String remarked = null;

        if (content instanceof BaseMediaMessageBean) {
            UserBase sendToContact = ((BaseMediaMessageBean) content).sendToContact;
            if (sendToContact == null) {
                return "";
            }
            remarked = sendToContact.getRemarked();
        } else if (content instanceof BaseMessageBean) {
            UserBase sendToContact = ((BaseMessageBean) content).sendToContact;
            if (sendToContact == null) {
                return "";
            }
            remarked = sendToContact.getRemarked();
        }

        // An empty or missing remark falls back to the current user's nickname.
        if (TextUtils.isEmpty(remarked)) {
            remarked = UserManager.getInstance().getUserInfo().nickname;
        }


        // type is supplied by the caller, so it must match the content's class. The CALL and TEXT
        // branches cast content and throw ClassCastException on a mismatch.
        switch (type) {
            case RECALL:
                return String.format(StringUtils.getString(R.string.push_recall_message), remarked);
            case CALL:
                ImCallMessageBean callMessageBean = (ImCallMessageBean) content;
                // CALL_BUSY yields an empty string, so no text is shown; a call type not listed
                // breaks out to the generic receive text.
                switch (callMessageBean.callType) {
                    case CALL_VIDEO:
                        return String.format(StringUtils.getString(R.string.push_template_video_call), remarked);
                    case CALL_VOICE:
                        return String.format(StringUtils.getString(R.string.push_template_audio_call), remarked);
                    case CALL_HANG_UP:
                        return String.format(StringUtils.getString(R.string.push_template_miss_call), remarked);
                    case CALL_BUSY:
                        return "";
                }
                break;
            case TEXT: {
                ImTextBean textBean = (ImTextBean) content;
                String text = String.format(StringUtils.getString(R.string.push_template_text), remarked,
                        textBean.content);
                return text;
            }
            case VIDEO: {
                return String.format(StringUtils.getString(R.string.push_template_video), remarked);
            }
            case VOICE: {
                return String.format(StringUtils.getString(R.string.push_template_audio), remarked);
            }
            case IMAGE: {
                return String.format(StringUtils.getString(R.string.push_template_img), remarked);
            }
            case STICKYPNG: {
                return String.format(StringUtils.getString(R.string.push_template_sticker), remarked);
            }
            case GIF: {
                return String.format(StringUtils.getString(R.string.push_template_sticker), remarked);
            }
            case GROUP_INVITATION: {
                return String.format(StringUtils.getString(R.string.push_template_group_share_card), remarked);
            }
            case GIFT:
                return String.format(StringUtils.getString(R.string.push_template_gift), remarked);
        }
        // Reached by ADD_FRIEND and by a CALL whose type is not listed above.
        return StringUtils.getString(R.string.common_receive_message);
    }

    /**
     * For a text message this builds {"type":4,"send_user_id":...,"content":"{}"}. Only call beans
     * put their encoded object in content; everything else gets the literal string "{}". A
     * JSONException is logged, and the fields written before it are still returned.
     */
    public static String buildPushPayload(MessageContent messageContent) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("type", getPushMessageType(messageContent).getValue());
            obj.put("send_user_id", UserManager.getInstance().getUserInfo().userId);
            if (messageContent instanceof ImCallMessageBean) {
                ImCallMessageBean t = (ImCallMessageBean) messageContent;
                obj.put("content", t.getEncodeObj());
            } else {
                obj.put("content", "{}");
            }
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }
        return obj.toString();
    }

    public static String getDefaultPushText(MessageContent content) {

        return "";
    }

    /**
     * Checks run in this order and the first match wins. Anything unmatched, including null, maps
     * to CALL.
     */
    public static PushMessageType getPushMessageType(MessageContent messageContent) {
        if (messageContent instanceof ImVideoBean)
            return PushMessageType.VIDEO;
        if (messageContent instanceof ImVoiceBean)
            return PushMessageType.VOICE;
        if (messageContent instanceof ImImageBean)
            return PushMessageType.IMAGE;
        if (messageContent instanceof ImTextBean)
            return PushMessageType.TEXT;
        if (messageContent instanceof ImCardInfoBean)
            return PushMessageType.GROUP_INVITATION;
        if (messageContent instanceof ImGiftBean)
            return PushMessageType.GIFT;
        return PushMessageType.CALL;
    }

    /**
     * The numeric value is what buildPushPayload writes as "type", so changing a number changes
     * the payload.
     */
    public enum PushMessageType {
        CALL(0), VIDEO(1), VOICE(2), IMAGE(3), TEXT(4), RECALL(5), STICKYPNG(6), GIF(7), ADD_FRIEND(8), GROUP_INVITATION(9), GIFT(10);

        private int value = 1;

        PushMessageType(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

}
