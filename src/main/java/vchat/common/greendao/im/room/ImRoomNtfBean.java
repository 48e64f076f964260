/*
 * Carries a message tagged CHAT_ROOM_ACTION_NTF with the room id, action_user, relation_user,
 * action_type, seat_id and an extra string. encode builds a UTF-8 JSON object with both users
 * nested through GsonUtil. The byte[] constructor reads the scalars first and then maps the users
 * back. The Parcel pair moves the same six fields in a fixed order, and CREATOR ties the Parcel
 * constructor to the framework.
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

@Keep
@MessageTag(value = "CHAT_ROOM_ACTION_NTF", flag = MessageTag.ISCOUNTED)
public class ImRoomNtfBean extends BaseRoomMessageBean {
  int room_id;
  RoomUser action_user;
  RoomUser relation_user;
  int action_type;
  int seat_id;
  String extra;

  @Override
  public byte[] encode() {
    JSONObject jsonObj = new JSONObject();
    // All puts share one try. A failure on action_user skips relation_user, action_type, seat_id
    // and extra, though room_id is kept.
    try {
      jsonObj.put("room_id", this.room_id);
      if(action_user != null){
        String json = GsonUtil.toJson(this.action_user);
        JSONObject jsonObject = new JSONObject(json);
        jsonObj.putOpt("action_user", jsonObject);
      }
      if(relation_user != null){
        String json = GsonUtil.toJson(this.relation_user);
        JSONObject jsonObject = new JSONObject(json);
        jsonObj.putOpt("relation_user", jsonObject);
      }
      jsonObj.put("action_type", this.action_type);
      jsonObj.put("seat_id", this.seat_id);
      // put with a null extra drops the key, so a decoded copy keeps extra null rather than
      // holding the text "null".
      jsonObj.put("extra", this.extra);
    } catch (Exception e) {
      Log.e("JSONException", e.getMessage());
    }

    try {
      String data = jsonObj.toString();
      return data.getBytes("UTF-8");
    } catch (Exception e) {
      e.printStackTrace();
    }

    return null;
  }

  public int getAction_type() {
    return this.action_type;
  }

  public RoomUser getAction_user() {
    return this.action_user;
  }

  public String getExtra() {
    return this.extra;
  }

  public RoomUser getRelation_user() {
    return this.relation_user;
  }

  public int getRoom_id() {
    return this.room_id;
  }

  public int getSeat_id() {
    return this.seat_id;
  }

  public void setAction_type(int actionType) {
    this.action_type = actionType;
  }

  public void setAction_user(RoomUser actionUser) {
    this.action_user = actionUser;
  }

  public void setExtra(String extra) {
    this.extra = extra;
  }

  public void setRelation_user(RoomUser relationUser) {
    this.relation_user = relationUser;
  }

  public void setRoom_id(int roomId) {
    this.room_id = roomId;
  }

  public void setSeat_id(int seatId) {
    this.seat_id = seatId;
  }

  public String toString() {
    return super.toString();
  }

  /**
   * The order int, user, user, int, int, String must match the Parcel constructor below exactly.
   * writeString accepts a null extra, and readString returns it as null.
   */
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.room_id);
    dest.writeParcelable(this.action_user, flags);
    dest.writeParcelable(this.relation_user, flags);
    dest.writeInt(this.action_type);
    dest.writeInt(this.seat_id);
    dest.writeString(this.extra);
  }

  public ImRoomNtfBean() {
  }

  public ImRoomNtfBean(byte[] data) {
    String jsonStr = null;
    try {
      jsonStr = new String(data, "UTF-8");
    } catch (UnsupportedEncodingException e) {
    }
    try {
      JSONObject jsonObj = new JSONObject(jsonStr);

      // The scalars are read before the users, so a malformed user object still leaves room_id,
      // action_type, seat_id and extra set.
      if (jsonObj.has("room_id")) {
        this.room_id = jsonObj.optInt("room_id");
      }
      if (jsonObj.has("action_type")) {
        // A missing key keeps 0. optInt also returns 0 for a value it cannot coerce, while a
        // numeric string such as "3" becomes 3.
        this.action_type = jsonObj.optInt("action_type");
      }
      if (jsonObj.has("seat_id")) {
        this.seat_id = jsonObj.optInt("seat_id");
      }
      if (jsonObj.has("extra")) {
        this.extra = jsonObj.optString("extra");
      }
      if (jsonObj.has("action_user")) {
        JSONObject user = jsonObj.getJSONObject("action_user");
        if (user != null) {
          this.action_user = GsonUtil.fromJson(user.toString(), RoomUser.class);
        }
      }
      if (jsonObj.has("relation_user")) {
        JSONObject user = jsonObj.getJSONObject("relation_user");
        if (user != null) {
          this.relation_user = GsonUtil.fromJson(user.toString(), RoomUser.class);
        }
      }
    } catch (Exception e) {
      // This catch takes any Exception, so a GsonUtil failure while mapping a user is logged here
      // as well, and that user stays null.
      Logger.e("qchat", e);
    }
  }

  public int describeContents() {
    return 0;
  }

  public static final Parcelable.Creator<ImRoomNtfBean> CREATOR =
      new Parcelable.Creator<ImRoomNtfBean>() {
        @Override
        public ImRoomNtfBean createFromParcel(Parcel source) {
          return new ImRoomNtfBean(source);
        }

        @Override
        public ImRoomNtfBean[] newArray(int size) {
          return new ImRoomNtfBean[size];
        }
      };

  protected ImRoomNtfBean(Parcel in) {
    this.room_id = in.readInt();
    this.action_user = in.readParcelable(RoomUser.class.getClassLoader());
    this.relation_user = in.readParcelable(RoomUser.class.getClassLoader());
    this.action_type = in.readInt();
    this.seat_id = in.readInt();
    this.extra = in.readString();
  }
}
