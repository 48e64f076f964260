/*
 * Call record message content tagged CALL, counted and persisted. Its public fields are filled
 * directly, through setHangUpInfo, or by decoding. getEncodeObj builds the JSON that encode turns
 * into UTF-8 bytes, and the byte[] constructor reads it back with defaults for missing keys. The
 * Parcel form writes the same thirteen fields in a fixed order that the Parcel constructor must
 * mirror. The two nested enums map the integer codes used in both forms to named values.
 */
package vchat.common.greendao.im;

import android.os.Parcel;
import android.util.Log;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.orhanobut.logger.Logger;

import io.rong.imlib.MessageTag;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import vchat.common.greendao.im.base.BaseMessageBean;

@MessageTag(value = "CALL", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
@Keep
public class ImCallMessageBean extends BaseMessageBean {
    /**
     * These annotations name keys for Gson only; the hand-written encode and decode use their own
     * literal keys, which match them here.
     */
    @SerializedName("channel_id")
    public String channelId;

    @SerializedName("call_type")

    public CallType callType; //1 视频 2 语音
    public int is_bridge;
    public HangUpType hang_up_type; //0- 用户主动关闭 1 -超时

    public long contact_time; //通话总时长

    public long start_user_id; //发起人 id
    public CallType start_call_type; //发起通话类型 1 视频 2 语音

    public boolean isOfflineMessage = false;  //是否是离线消息

    public String video_url;

    public int close_second; //多少秒后挂断

    public int delay_second; //多少秒后开始

    public String call_from;

    public long call_time; //消息发送时间

    @Override
    public byte[] encode() {
        JSONObject jsonObject = getEncodeObj();
        try {
            return jsonObject.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * callType, hang_up_type and start_call_type must be non-null here, because getValue is called
     * on each directly and only JSONException is caught. A null String field is left out, since
     * JSONObject.put with null removes the key.
     */
    public JSONObject getEncodeObj() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("channel_id", channelId);
            jsonObject.put("call_type", callType.getValue());
            jsonObject.put("is_bridge", is_bridge);
            jsonObject.put("hang_up_type", hang_up_type.getValue());
            jsonObject.put("contact_time", contact_time);
            jsonObject.put("start_user_id", start_user_id);
            jsonObject.put("start_call_type", start_call_type.getValue());
            jsonObject.put("isOfflineMessage", isOfflineMessage);
            jsonObject.put("video_url", video_url);
            jsonObject.put("close_second", close_second);
            jsonObject.put("delay_second", delay_second);
            jsonObject.put("call_from", call_from);
            jsonObject.put("call_time", call_time);

        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }
        // Returned even if a put failed, so it may hold only the keys written before the failure.
        return jsonObject;
    }

    /**
     * Leaves every enum field null, so callers must set them before encode or writeToParcel.
     */
    public ImCallMessageBean() {

    }



    /**
     * 设置挂断信息
     */
    public void setHangUpInfo(long start_user_id, int is_bridge, HangUpType hang_up_type, long contact_time) {
        this.start_user_id = start_user_id;
        this.is_bridge = is_bridge;
        this.hang_up_type = hang_up_type;
        this.contact_time = contact_time;
        this.start_call_type = callType;
    }

    @Override
    public String toString() {
        return "ImCallMessageBean{" +
                "channelId='" + channelId + '\'' +
                ", callType=" + callType +
                ", is_bridge=" + is_bridge +
                ", hang_up_type=" + hang_up_type +
                ", contact_time=" + contact_time +
                ", start_user_id=" + start_user_id +
                ", start_call_type=" + start_call_type +
                ", isOfflineMessage=" + isOfflineMessage +
                ", video_url='" + video_url + '\'' +
                ", close_second=" + close_second +
                ", delay_second=" + delay_second +
                ", call_from=" + call_from +
                ", call_time=" + call_time +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.channelId);
        dest.writeInt(this.callType.getValue());
        dest.writeInt(this.is_bridge);
        dest.writeInt(this.hang_up_type.getValue());
        // The long fields go through writeValue as boxed Longs and are cast back from readValue,
        // unlike the ints, which use writeInt.
        dest.writeValue(this.contact_time);
        dest.writeValue(this.start_user_id);
        dest.writeInt(this.start_call_type.getValue());
        // The boolean travels as one byte, 1 or 0.
        dest.writeByte((byte) (this.isOfflineMessage ? 1 : 0));
        dest.writeString(this.video_url);
        dest.writeInt(this.close_second);
        dest.writeInt(this.delay_second);
        dest.writeString(this.call_from);
        dest.writeValue(this.call_time);
    }

    public ImCallMessageBean(byte[] data) {

        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        try {
            // Only this parse can throw here, because the opt readers return defaults instead.
            // When the text is not a JSON object, every field keeps its initial value, and the
            // enums stay null.
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has("channel_id")) {
                this.channelId = jsonObject.optString("channel_id");
            }
            if (jsonObject.has("call_type")) {
                // A missing key yields CALL_VIDEO, and an unknown code falls back to CALL_VIDEO
                // through setValue; for example 7 maps to CALL_VIDEO, while 2 maps to CALL_VOICE.
                this.callType = CallType.setValue(jsonObject.optInt("call_type"));
            } else {
                this.callType = CallType.CALL_VIDEO;
            }
            if (jsonObject.has("is_bridge")) {
                this.is_bridge = jsonObject.optInt("is_bridge");
            }
            if (jsonObject.has("hang_up_type")) {
                this.hang_up_type = HangUpType.setValue(jsonObject.optInt("hang_up_type"));
            } else {
                // A missing hang_up_type means USER_CLOSE, the same as the fallback in setValue.
                this.hang_up_type = HangUpType.USER_CLOSE;
            }
            if (jsonObject.has("contact_time")) {
                this.contact_time = jsonObject.optLong("contact_time");
            }
            if (jsonObject.has("start_user_id")) {
                this.start_user_id = jsonObject.optLong("start_user_id");
            }
            if (jsonObject.has("start_call_type")) {
                this.start_call_type = CallType.setValue(jsonObject.optInt("start_call_type"));
            } else {
                this.start_call_type = CallType.CALL_VIDEO;
            }

            if (jsonObject.has("isOfflineMessage")) {
                this.isOfflineMessage = jsonObject.optBoolean("isOfflineMessage");
            }

            if (jsonObject.has("video_url")) {
                this.video_url = jsonObject.optString("video_url");
            }

            if (jsonObject.has("close_second")) {
                this.close_second = jsonObject.optInt("close_second");
            }

            if (jsonObject.has("delay_second")) {
                this.delay_second = jsonObject.optInt("delay_second");
            }

            if (jsonObject.has("call_from")) {
                this.call_from = jsonObject.optString("call_from");
            }

            if (jsonObject.has("call_time")) {
                this.call_time = jsonObject.optLong("call_time");
            }

        } catch (JSONException e) {
            // The failure is logged and not rethrown, so callers still get a bean with default
            // fields.
            Logger.e("qchat", e);
            return;
        }
    }

    protected ImCallMessageBean(Parcel in) {
        this.channelId = in.readString();
        // The read order matches writeToParcel field by field; reordering either side shifts every
        // later value.
        this.callType = CallType.setValue(in.readInt());
        this.is_bridge = in.readInt();
        this.hang_up_type = HangUpType.setValue(in.readInt());
        this.contact_time = (Long) in.readValue(Long.class.getClassLoader());
        this.start_user_id = (Long) in.readValue(Long.class.getClassLoader());
        this.start_call_type = CallType.setValue(in.readInt());
        this.isOfflineMessage = in.readByte() != 0;
        this.video_url = in.readString();
        this.close_second = in.readInt();
        this.delay_second = in.readInt();
        this.call_from = in.readString();
        this.call_time = (Long) in.readValue(Long.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ImCallMessageBean> CREATOR = new Creator<ImCallMessageBean>() {
        @Override
        public ImCallMessageBean createFromParcel(Parcel source) {
            return new ImCallMessageBean(source);
        }

        @Override
        public ImCallMessageBean[] newArray(int size) {
            return new ImCallMessageBean[size];
        }
    };


    //视频和语音通话类型
    public enum CallType {

        CALL_NONE(0),
        CALL_VIDEO(1),
        CALL_VOICE(2),
        CALL_HANG_UP(3),//通话挂断
        CALL_BUSY(4);//通话中占线


        /**
         * The initializer 1 is always replaced by the constructor argument.
         */
        private int value = 1;

        private CallType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Linear search over the five constants. Any code without a constant, such as -1 or 5,
         * returns CALL_VIDEO rather than null.
         */
        public static CallType setValue(int value) {
            for (CallType fc : CallType.values()) {
                if (value == fc.getValue()) {
                    return fc;
                }
            }
            return CallType.CALL_VIDEO;
        }

    }


    //挂断
    public enum HangUpType {
        USER_CLOSE(0),
        TIME_OUT_CLOSE(1);

        private int value = 1;

        private HangUpType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * The same lookup for hang-up codes: 0 and 1 match, and anything else becomes USER_CLOSE.
         */
        public static HangUpType setValue(int value) {
            for (HangUpType fc : HangUpType.values()) {
                if (value == fc.getValue()) {
                    return fc;
                }
            }
            return HangUpType.USER_CLOSE;
        }
    }
}
