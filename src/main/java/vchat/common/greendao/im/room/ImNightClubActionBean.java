/*
 * Night-club room action notice registered under CLUB_ACTION_NTF, counted and persisted. It
 * carries the room id, the acting RoomUser, an action type code, an agora_token string and an IM
 * id. The byte[] constructor reads the UTF-8 JSON keys room_id, action_type, ry_id, user and
 * agora_token, and encode writes them back. writeToParcel and the Parcel constructor copy the five
 * fields in the order room_id, user, action_type, agora_token, ry_id.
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
@MessageTag(value = "CLUB_ACTION_NTF", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class ImNightClubActionBean extends BaseRoomMessageBean {


    int room_id;
    RoomUser user;
    int action_type;//房间信息变化类型
    String agora_token;
    String ry_id;

    /**
     * A missing key leaves its field at the default: 0 for the ints and null for the strings and
     * the user.
     */
    public ImNightClubActionBean(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {

        }

        try {
            // Any failure is logged and not rethrown, so fields after the failing key stay unset.
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("room_id")) {
                room_id = jsonObj.optInt("room_id");
            }
            if (jsonObj.has("action_type")) {
                action_type = jsonObj.optInt("action_type");
            }
            if (jsonObj.has("ry_id")) {
                ry_id = jsonObj.optString("ry_id");
            }
            if (jsonObj.has("user")) {
                // user is parsed before agora_token, so a user value that is not an object throws
                // into the catch and leaves agora_token null while room_id, action_type and ry_id
                // are already set.
                JSONObject userInfo = jsonObj.getJSONObject("user");
                if (userInfo != null) {
                    user = GsonUtil.fromJson(userInfo.toString(), RoomUser.class);
                }
            }
            if (jsonObj.has("agora_token")) {
                agora_token = jsonObj.optString("agora_token");
            }
        } catch (Exception e) {
            Logger.e("qchat", e);
        }
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("room_id", room_id);
            if (user != null) {
                String json = GsonUtil.toJson(user);
                jsonObj.putOpt("user", new JSONObject(json));
            }
            jsonObj.put("action_type", action_type);
            // org.json's put with a null value removes the key, so an unset agora_token or ry_id
            // is left out of the output and decodes back to null.
            jsonObj.put("agora_token", agora_token);
            jsonObj.put("ry_id", ry_id);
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
    public static final Creator<ImNightClubActionBean> CREATOR = new Creator<ImNightClubActionBean>() {
        @Override
        public ImNightClubActionBean createFromParcel(Parcel in) {
            return new ImNightClubActionBean(in);
        }

        @Override
        public ImNightClubActionBean[] newArray(int size) {
            return new ImNightClubActionBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    //将一个类的对象写入到Parcel(容器)，以后可以通过该Parcel重建对象
    @Override
    public void writeToParcel(Parcel dest, int i) {
        // Order must match the Parcel constructor: int, Parcelable, int, String, String.
        dest.writeInt(this.room_id);
        dest.writeParcelable(this.user, i);
        dest.writeInt(this.action_type);
        dest.writeString(this.agora_token);
        dest.writeString(this.ry_id);
    }

    //重写构造方法，把对象从Parcel中读入到Java对象中
    protected ImNightClubActionBean(Parcel in) {
        this.room_id = in.readInt();
        // RoomUser's class loader lets the nested Parcelable be rebuilt.
        this.user = in.readParcelable(RoomUser.class.getClassLoader());
        this.action_type = in.readInt();
        this.agora_token = in.readString();
        this.ry_id = in.readString();
    }

    public ImNightClubActionBean() {
    }

    public int getAction_type() {
        return action_type;
    }

    public RoomUser getAction_user() {
        return user;
    }

    public int getRoom_id() {
        return room_id;
    }

    public void setAction_type(int action_type) {
        this.action_type = action_type;
    }

    public void setAction_user(RoomUser user) {
        this.user = user;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

}
