/*
 * Carries a chat-room operation message: the room, the user who acted, the kind of operation and
 * the seat it concerns. The same four fields travel two ways. encode and the byte[] constructor
 * turn them into and out of a UTF-8 JSON payload for the messaging layer, while writeToParcel and
 * the Parcel constructor copy them between Android components. Each pair must agree on key names
 * or field order. Decoding does not throw, so bad input leaves fields at their defaults of 0 or
 * null.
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
 * 聊天室操作消息
 */
@MessageTag(value = "CHAT_ROOM_OPERATION", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED | MessageTag.ISPERSISTED)
@Keep
public class ImRoomOperationBean extends BaseRoomMessageBean implements Parcelable {

    /** 房间信息id */
    int room_id;

    /** 操作人 */
    RoomUser operation_user;

    /** 操作类型 */
    int operation_type;

    /** 操作的麦位 */
    int seat_id;

    /**
     * Reads the fields in exactly the order writeToParcel writes them: int, parcelable user, int,
     * int. Reordering either side would misread every later field.
     */
    protected ImRoomOperationBean(Parcel in) {
        room_id = in.readInt();
        operation_user = in.readParcelable(RoomUser.class.getClassLoader());
        operation_type = in.readInt();
        seat_id = in.readInt();
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("room_id", room_id);
            // A null operator is left out of the payload rather than written, so the decoder's has
            // check keeps operation_user null.
            if(operation_user != null) {
                // Gson turns the user into JSON text, which is parsed again so that it nests as an
                // object and not as an escaped string; the decoder's getJSONObject needs an object
                // at this key.
                String operationUserJson = com.kevin.core.utils.GsonUtil.toJson(operation_user);
                jsonObj.putOpt("operation_user", new JSONObject(operationUserJson));
            }
            jsonObj.put("operation_type", operation_type);
            jsonObj.put("seat_id", seat_id);
        } catch (Exception e) {
            Log.e("JSONException", e.getMessage());
        }
        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when the UTF-8 conversion throws, so callers can receive null.
        return null;
    }

    public static final Parcelable.Creator<ImRoomOperationBean> CREATOR = new Parcelable.Creator<ImRoomOperationBean>() {
        @Override
        public ImRoomOperationBean createFromParcel(Parcel in) {
            return new ImRoomOperationBean(in);
        }

        @Override
        public ImRoomOperationBean[] newArray(int size) {
            return new ImRoomOperationBean[size];
        }
    };

    public int getOperation_type() {
        return operation_type;
    }

    public RoomUser getOperation_user() {
        return operation_user;
    }

    public int getRoom_id() {
        return room_id;
    }

    public int getSeat_id() {
        return seat_id;
    }

    public void setOperation_type(int operation_type) {
        this.operation_type = operation_type;
    }

    public void setOperation_user(RoomUser operation_user) {
        this.operation_user = operation_user;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public void setSeat_id(int seat_id) {
        this.seat_id = seat_id;
    }

    /**
     * Builds the bean from a payload made by encode. A missing key leaves its field at 0 or null,
     * and any parse failure is caught and logged instead of thrown.
     */
    public ImRoomOperationBean(byte[] data) {
        super();
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {

        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has("room_id")) {
                // optInt coerces numeric strings, so {"room_id":"12"} gives 12, while a
                // non-numeric value gives 0.
                room_id = jsonObject.optInt("room_id");
            }
            if (jsonObject.has("operation_type")) {
                operation_type = jsonObject.optInt("operation_type");
            }
            if (jsonObject.has("seat_id")) {
                seat_id = jsonObject.optInt("seat_id");
            }
            // Parsed last, so if operation_user is not a JSON object, getJSONObject throws and the
            // catch keeps the three ints already read.
            if (jsonObject.has("operation_user")) {
                JSONObject userObject = jsonObject.getJSONObject("operation_user");
                if (userObject != null) {
                    operation_user = GsonUtil.fromJson(userObject.toString(), RoomUser.class);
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
        dest.writeInt(room_id);
        dest.writeParcelable(operation_user, flags);
        dest.writeInt(operation_type);
        dest.writeInt(seat_id);
    }
}
