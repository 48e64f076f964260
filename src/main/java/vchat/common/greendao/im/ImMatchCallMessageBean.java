/*
 * Describes a match call: channel and room identifiers, a call type, the matched user and the
 * starting user id. It also holds call and close durations, a coin amount and several flags. It
 * travels as a UTF-8 JSON payload tagged MATCH_CALL with flag NONE, and as a parcel. Both paths
 * store callType as its integer value and map it back through CallType.setValue. JSON keys match
 * the field names except for channelId and callType.
 */
package vchat.common.greendao.im;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.kevin.core.utils.GsonUtil;
import com.orhanobut.logger.Logger;

import io.rong.imlib.MessageTag;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import vchat.common.entity.VideoMatchUser;
import vchat.common.greendao.im.base.BaseMessageBean;

/**
 * 融云呼叫
 */
@MessageTag(value = "MATCH_CALL", flag = MessageTag.NONE)
public class ImMatchCallMessageBean extends BaseMessageBean {
    /**
     * Sent under the isOfflineMessage JSON key and as a single byte in parcels.
     */
    public boolean isOfflineMessage = false; //是否离线消息
    @SerializedName("channel_id")
    public String channelId;

    @SerializedName("call_type")
    public CallType callType;

    /**
     * Nested as a Gson-serialized object under the user key, and left null when that key is
     * absent.
     */
    public VideoMatchUser user;


    public long start_user_id;

    public int give_x_coin;

    public String video_url;

    public int close_second;

    public boolean is_valid_match;

    public String room_token;

    //通话时长
    public long contact_time;
    /**
     * Integer flag stored under is_bridge, set either by decoding or by setHangUpInfo.
     */
    public int is_bridge;

    public ImMatchCallMessageBean(){}

    @Override
    public byte[] encode() {
        JSONObject json = getEncodeObj();

        try {
            return json.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * callType is read through getValue, so it must be non-null before this runs. A JSONException
     * is logged and the partly filled object is still returned.
     */
    public JSONObject getEncodeObj() {
        JSONObject json = new JSONObject();
        try {

            json.put("channel_id", channelId);
            json.put("call_type", callType.getValue());
            json.put("is_bridge", is_bridge);
            json.put("contact_time", contact_time);
            json.put("start_user_id", start_user_id);
            json.put("isOfflineMessage", isOfflineMessage);
            json.put("video_url", video_url);
            json.put("close_second", close_second);
            json.put("room_token", room_token);
            json.put("give_x_coin", give_x_coin);
            json.put("is_valid_match", is_valid_match);
            // The user is serialized by Gson and re-parsed into a JSONObject, so it nests as an
            // object rather than as a quoted string.
            if (user != null) {
                String userJson = GsonUtil.toJson(user);
                json.putOpt("user", new JSONObject(userJson));
            }
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }
        return json;
    }

    /**
     * Call kinds, each identified by the integer sent in payloads and parcels.
     */
    public enum CallType {
        CALL_NONE(0),
        MATCH_CALL_MCN_START(1),
        MATCH_CALL_DERECT_ENTER(2),
        MATCH_CALL_END(3),
        ;

        /**
         * The initial 1 is always overwritten by the constructor argument.
         */
        private int value = 1;

        CallType(int value) {
            this.value = value;
        }


        /**
         * Reverse lookup by integer with CALL_NONE as the fallback: 2 gives
         * MATCH_CALL_DERECT_ENTER, while an unlisted 7 gives CALL_NONE.
         */
        public static CallType setValue(int value) {
            for (CallType o : CallType.values()) {
                if (value == o.getValue()) {
                    return o;
                }
            }
            return CALL_NONE;
        }


        public int getValue() {
            return value;
        }

    }

    public enum HangUpType {
        USER_CLOSE(0),
        TIME_OUT_CLOSE(1);
        private int value = 1;

        HangUpType(int value) {
            this.value = value;
        }

        /**
         * Same lookup pattern as CallType.setValue, falling back to USER_CLOSE: 1 gives
         * TIME_OUT_CLOSE, and any unlisted number gives USER_CLOSE.
         */
        public static HangUpType setValue(int value) {
            for (HangUpType o : HangUpType.values()) {
                if (value == o.getValue()) {
                    return o;
                }
            }
            return USER_CLOSE;
        }

        public int getValue() {
            return value;
        }

    }

    /**
     * 更新挂断信息
     *
     * @param start_user_id
     */
    public void setHangUpInfo(long start_user_id, int is_bridge, HangUpType hangUpType, long timeSecond) {
        this.start_user_id = start_user_id;
        this.is_bridge = is_bridge;
        // timeSecond becomes contact_time, the duration later written under the contact_time key.
        this.contact_time = timeSecond;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order must match the Parcel constructor: channelId, callType, is_bridge,
     * contact_time, start_user_id, isOfflineMessage, video_url, close_second, room_token,
     * give_x_coin, is_valid_match, user.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.channelId);
        dest.writeInt(this.callType.getValue());
        dest.writeInt(this.is_bridge);
        // Both longs go through writeValue, which writes a type tag before each value; the reader
        // uses readValue and casts back to Long.
        dest.writeValue(this.contact_time);
        dest.writeValue(this.start_user_id);
        dest.writeByte(this.isOfflineMessage ? (byte) 1 : (byte) 0);
        dest.writeString(this.video_url);
        dest.writeInt(this.close_second);
        dest.writeString(this.room_token);
        dest.writeInt(this.give_x_coin);
        // The two booleans use different encodings, a byte for isOfflineMessage and an int here,
        // and the reader mirrors each one.
        dest.writeInt(this.is_valid_match ? 1 : 0);
        // The user is written as a nested Parcelable and may be null.
        dest.writeParcelable(this.user, flags);
    }

    /**
     * Each key is read only when present, so absent keys keep field defaults. The exception is
     * call_type, which falls back to CALL_NONE.
     */
    public ImMatchCallMessageBean(byte[] bytes) {
        String jsonString = null;
        try {
            jsonString = new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonString);
            if (jsonObj.has("channel_id")) this.channelId = jsonObj.optString("channel_id");
            if (jsonObj.has("call_type"))
                callType = CallType.setValue(jsonObj.optInt("call_type"));
            else
                callType = CallType.CALL_NONE;
            if (jsonObj.has("is_bridge")) this.is_bridge = (jsonObj.optInt("is_bridge"));
            if (jsonObj.has("contact_time"))
                this.contact_time = (jsonObj.optLong("contact_time"));
            if (jsonObj.has("start_user_id"))
                this.start_user_id = (jsonObj.optLong("start_user_id"));
            if (jsonObj.has("isOfflineMessage"))
                this.isOfflineMessage = (jsonObj.optBoolean("isOfflineMessage"));
            if (jsonObj.has("video_url")) this.video_url = (jsonObj.optString("video_url"));
            if (jsonObj.has("close_second")) this.close_second = (jsonObj.optInt("close_second"));
            if (jsonObj.has("room_token")) this.room_token = (jsonObj.optString("room_token"));
            if (jsonObj.has("give_x_coin")) this.give_x_coin = (jsonObj.optInt("give_x_coin"));
            if (jsonObj.has("is_valid_match"))
                this.is_valid_match = (jsonObj.optBoolean("is_valid_match"));
            // getJSONObject throws if user is not an object. The outer catch logs it, and since
            // user is read last, every earlier field is already set.
            if (jsonObj.has("user")) {
                JSONObject userJson = jsonObj.getJSONObject("user");
                if (userJson != null) {
                    this.user = GsonUtil.fromJson(userJson.toString(), VideoMatchUser.class);
                }
            }
        } catch (JSONException exception) {
            Logger.e("qchat", exception);
        }
    }

    /**
     * Readable dump for logging; a null user prints as an empty string.
     */
    @Override
    public String toString() {
        String userInfoString = "";
        if (user != null) {
            userInfoString = user.toString();
        }
        return "匹配消息:"+"{" +
                "channelId='" + channelId + '\'' +
                ", room_token='" + room_token + '\'' +
                ", user=" + userInfoString +
                ", callType=" + callType +
                ", start_user_id=" + start_user_id +
                ", give_x_coin=" + give_x_coin +
                ", videoUrl=" + video_url +
                ", playSecond=" + close_second +
                ", is_valid_match=" + is_valid_match +
                ", contact_time=" + contact_time +
                ", is_bridge=" + is_bridge +
                '}';
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; an unknown call type integer
     * becomes CALL_NONE.
     */
    protected ImMatchCallMessageBean(Parcel in) {
        this.channelId = in.readString();
        this.callType = CallType.setValue(in.readInt());
        this.is_bridge = in.readInt();
        this.contact_time = (Long) in.readValue(Long.class.getClassLoader());
        this.start_user_id = (Long) in.readValue(Long.class.getClassLoader());
        this.isOfflineMessage = in.readByte() != 0;
        this.video_url = in.readString();
        this.close_second = in.readInt();
        this.room_token = in.readString();
        this.give_x_coin = in.readInt();
        this.is_valid_match = in.readInt() == 1;
        this.user = in.readParcelable(VideoMatchUser.class.getClassLoader());
    }

    /**
     * Lets Android rebuild instances from a parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<ImMatchCallMessageBean> CREATOR = new Parcelable.Creator<ImMatchCallMessageBean>() {
        @Override
        public ImMatchCallMessageBean createFromParcel(Parcel source) {
            return new ImMatchCallMessageBean(source);
        }

        @Override
        public ImMatchCallMessageBean[] newArray(int size) {
            return new ImMatchCallMessageBean[size];
        }
    };
}
