/*
 * Chat-room finger-guessing message registered under CHAT_ROOM_FINGERGUESSINGGAME, counted and
 * persisted, with the same shape as the dice message. It holds the room id, a result code and the
 * sending RoomUser. Incoming bytes are read as UTF-8 JSON with the keys room_id, result and
 * from_user, and encode produces the same keys. The Parcel pair copies the three fields in the
 * order room_id, result, from_user. isPlayAnimation never leaves the object, so it is true again
 * after any decode or unparcel.
 */
package vchat.common.greendao.im.room;

import android.os.Parcel;
import android.util.Log;

import androidx.annotation.Keep;

import com.kevin.core.utils.GsonUtil;
import com.orhanobut.logger.Logger;

import io.rong.imlib.MessageTag;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

import vchat.common.entity.RoomUser;

@Keep
@MessageTag(value = "CHAT_ROOM_FINGERGUESSINGGAME", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class ImFingerGuessingGameBean extends BaseRoomMessageBean {

    long room_id;
    protected RoomUser from_user;

    boolean isPlayAnimation = true;

    int result;

    /**
     * Absent keys keep their defaults; for example, {"result":2} gives room_id 0, result 2 and
     * from_user null.
     */
    public ImFingerGuessingGameBean(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        try {
            // A malformed payload is logged and not rethrown, so the object may be left partly
            // filled.
            JSONObject jsonObj = new JSONObject(jsonStr);

            if (jsonObj.has("room_id")) {
                room_id = jsonObj.optLong("room_id");
            }
            if (jsonObj.has("result")) {
                result = jsonObj.optInt("result");
            }
            // getJSONObject throws when from_user is not an object; because it is read last,
            // room_id and result are already set by then.
            if (jsonObj.has("from_user")) {
                from_user = GsonUtil
                    .fromJson(jsonObj.getJSONObject("from_user").toString(), RoomUser.class);
            }
        } catch (Exception e) {
            Logger.e("qchat", e);
        }
    }

    @Override
    public byte[] encode() {

        JSONObject jsonObj = new JSONObject();

        // Both numbers are written even when zero, so the decoder always sees room_id and result.
        try {
            jsonObj.put("room_id", room_id);
            jsonObj.put("result", result);
            // Without a user the key is omitted rather than set to null.
            if (from_user != null) {
                String json = GsonUtil.toJson(from_user);
                jsonObj.putOpt("from_user", new JSONObject(json));
            }
        } catch (Exception e) {
            Log.e("JSONException", e.getMessage());
        }

        try {
            // A null return means the byte conversion failed.
            return jsonObj.toString().getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String toString() {
        return super.toString();
    }

    //同时,所有的实体类必须实现一个名字为CREATOR的静态常量，它实现Parcelable.Creator接口
    public static final Creator<ImFingerGuessingGameBean> CREATOR = new Creator<ImFingerGuessingGameBean>() {
        @Override
        public ImFingerGuessingGameBean createFromParcel(Parcel in) {
            return new ImFingerGuessingGameBean(in);
        }

        @Override
        public ImFingerGuessingGameBean[] newArray(int size) {
            return new ImFingerGuessingGameBean[size];
        }
    };

    //描述内容的结合
    @Override
    public int describeContents() {
        return 0;
    }

    //将一个类的对象写入到Parcel(容器)，以后可以通过该Parcel重建对象
    @Override
    public void writeToParcel(Parcel dest, int i) {
        // The order here must match the Parcel constructor below; a change to either needs the
        // same change to the other.
        dest.writeLong(this.room_id);
        dest.writeInt(this.result);
        dest.writeParcelable(this.from_user, i);
    }

    //重写构造方法，把对象从Parcel中读入到Java对象中
    protected ImFingerGuessingGameBean(Parcel in) {
        this.room_id = in.readLong();
        this.result = in.readInt();
        this.from_user = in.readParcelable(RoomUser.class.getClassLoader());
    }

    public ImFingerGuessingGameBean() {
    }

    public RoomUser getFrom_user() {
        return from_user;
    }

    public int getResult() {
        return result;
    }

    public long getRoom_id() {
        return room_id;
    }

    public boolean isPlayAnimation() {
        return isPlayAnimation;
    }

    public void setFrom_user(RoomUser from_user) {
        this.from_user = from_user;
    }

    public void setPlayAnimation(boolean playAnimation) {
        isPlayAnimation = playAnimation;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setRoom_id(long room_id) {
        this.room_id = room_id;
    }
}
