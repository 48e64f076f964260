/*
 * Carries a chat-room text message: the room id, the text, and optional sender and receiver users.
 * encode writes these as a UTF-8 JSON object with the users nested as objects, and the byte[]
 * constructor reads the same keys back. The Parcel constructor and writeToParcel copy the same
 * four fields in one fixed order. A no-argument constructor and setters let a message be filled in
 * before it is encoded. Decoding does not throw; a key that is absent or fails to parse leaves its
 * field at 0 or null.
 */
package vchat.common.greendao.im.room;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import androidx.annotation.Keep;

import com.kevin.core.utils.GsonUtil;
import com.orhanobut.logger.Logger;

import io.rong.imlib.MessageTag;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

import vchat.common.entity.RoomUser;

/**
 * 聊天室文字消息
 */
@MessageTag(value = "CHAT_ROOM_TXT", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED | MessageTag.ISPERSISTED)
@Keep
public class ImRoomTextBean extends BaseRoomMessageBean {

    /** 房间信息id */
    long room_id;

    /** 文字内容  */
    String content;

    /** 发送消息用户信息 */
    protected RoomUser from_user;

    /** 接收消息用户信息 */
    protected RoomUser to_user;

    /**
     * Field order must match writeToParcel exactly: long, string, sender, receiver.
     */
    protected ImRoomTextBean(Parcel in) {
        room_id = in.readLong();
        content = in.readString();
        from_user = in.readParcelable(RoomUser.class.getClassLoader());
        to_user = in.readParcelable(RoomUser.class.getClassLoader());
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("room_id", room_id);
            // With a null content, Android's JSONObject.put removes the key, so decoding leaves
            // content null as well.
            jsonObj.put("content", content);
            // Users that are null are left out of the payload entirely, so the decoder's has
            // checks keep them null.
            if(from_user != null) {
                // Gson output is parsed again so the user nests as a JSON object, which
                // getJSONObject in the decoder requires.
                String from_user_strg = com.kevin.core.utils.GsonUtil.toJson(from_user);
                jsonObj.putOpt("from_user", new JSONObject(from_user_strg));
            }
            if(to_user != null) {
                String to_user_strg = com.kevin.core.utils.GsonUtil.toJson(to_user);
                jsonObj.putOpt("to_user", new JSONObject(to_user_strg));
            }
        } catch (Exception e) {
            Log.e("JSONException", e.getMessage());
        }
        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static final Parcelable.Creator<ImRoomTextBean> CREATOR = new Parcelable.Creator<ImRoomTextBean>() {
        @Override
        public ImRoomTextBean createFromParcel(Parcel in) {
            return new ImRoomTextBean(in);
        }

        @Override
        public ImRoomTextBean[] newArray(int size) {
            return new ImRoomTextBean[size];
        }
    };

    public String getContent() {
        return content;
    }

    public RoomUser getFrom_user() {
        return from_user;
    }

    public long getRoom_id() {
        return room_id;
    }

    public RoomUser getTo_user() {
        return to_user;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFrom_user(RoomUser from_user) {
        this.from_user = from_user;
    }

    public void setRoom_id(long room_id) {
        this.room_id = room_id;
    }

    public void setTo_user(RoomUser to_user) {
        this.to_user = to_user;
    }



    public ImRoomTextBean() {
        super();
    }

    /**
     * Rebuilds a message from the bytes produced by encode. Each field is set only when its key is
     * present, and errors are logged, not thrown.
     */
    public ImRoomTextBean(byte[] data) {
        super();
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has("room_id")) {
                // optLong keeps the full 64-bit id to match the long field, so an id beyond the
                // int range survives the round trip.
                room_id = jsonObject.optLong("room_id");
            }
            if (jsonObject.has("content")) {
                content = jsonObject.optString("content");
            }
            // from_user is parsed before to_user, so a from_user value that is not an object
            // throws and skips to_user too, while room_id and content keep what was already read.
            if (jsonObject.has("from_user")) {
                JSONObject sender = jsonObject.getJSONObject("from_user");
                if (sender != null) {
                    from_user = GsonUtil.fromJson(sender.toString(), RoomUser.class);
                }
            }
            if (jsonObject.has("to_user")) {
                JSONObject receiver = jsonObject.getJSONObject("to_user");
                if (receiver != null) {
                    to_user = GsonUtil.fromJson(receiver.toString(), RoomUser.class);
                }
            }
        } catch (Exception e) {
            Logger.e("qchat", e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must mirror the Parcel constructor's reading order field for field.
        dest.writeLong(room_id);
        dest.writeString(content);
        dest.writeParcelable(from_user, flags);
        dest.writeParcelable(to_user, flags);
    }
}
