/*
 * Carries a message tagged OBJECT_CLUB_GIFT_NTF with a room id, a sending and a receiving
 * RoomUser, a RoomGift and num. encode flattens these into a UTF-8 JSON object, with the users and
 * the gift nested through GsonUtil. The byte[] constructor reads the scalars first and then maps
 * each nested object back with GsonUtil. The Parcel pair moves the same five fields in one fixed
 * order, and CREATOR exposes the Parcel constructor to the framework.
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

import org.json.JSONException;
import org.json.JSONObject;

import vchat.common.entity.RoomGift;
import vchat.common.entity.RoomUser;

@Keep
@MessageTag(value = "OBJECT_CLUB_GIFT_NTF", flag = MessageTag.ISCOUNTED)
public class ImNightClubGiftBean extends BaseRoomMessageBean {
  int room_id;
  RoomUser from_user;
  RoomUser to_user;
  RoomGift gift_info;
  int num;

  @Override
  public byte[] encode() {
    JSONObject jsonObj = new JSONObject();
    // All puts share one try. If serializing gift_info throws, then from_user, to_user and num are
    // not written, though room_id already is.
    try {
      jsonObj.put("room_id", this.room_id);
      // A null nested object adds no key, and the decoder then leaves that field null.
      if(this.gift_info != null){
        String json = GsonUtil.toJson(this.gift_info);
        JSONObject jsonObject = new JSONObject(json);
        jsonObj.putOpt("gift_info", jsonObject);
      }
      if(this.from_user != null){
        String json = GsonUtil.toJson(this.from_user);
        JSONObject jsonObject = new JSONObject(json);
        jsonObj.putOpt("from_user", jsonObject);
      }
      if(this.to_user != null){
        String json = GsonUtil.toJson(this.to_user);
        JSONObject jsonObject = new JSONObject(json);
        jsonObj.putOpt("to_user", jsonObject);
      }
      jsonObj.put("num", this.num);
    } catch (Exception e) {
      Log.e("JSONException", e.getMessage());
    }
    // The JSON text is turned into bytes even when the block above stopped part way, so a partly
    // built object can still be returned.
    try {
      String data = jsonObj.toString();
      return data.getBytes("UTF-8");
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }


  public RoomUser getFrom_user() {
    return from_user;
  }

  public RoomGift getGift_info() {
    return gift_info;
  }

  public int getNum() {
    return num;
  }

  public int getRoom_id() {
    return room_id;
  }

  public RoomUser getTo_user() {
    return to_user;
  }

  public void setFrom_user(RoomUser from_user) {
    this.from_user = from_user;
  }

  public void setGift_info(RoomGift gift_info) {
    this.gift_info = gift_info;
  }

  public void setNum(int num) {
    this.num = num;
  }

  public void setRoom_id(int roomId) {
    this.room_id = roomId;
  }

  public void setTo_user(RoomUser toUser) {
    this.to_user = toUser;
  }

  public String toString() {
    return super.toString();
  }

  /**
   * The order is int, user, user, gift, int, and the Parcel constructor reads the same sequence.
   * Adding a field means changing both methods together.
   */
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.room_id);
    dest.writeParcelable(this.from_user, flags);
    dest.writeParcelable(this.to_user, flags);
    dest.writeParcelable(this.gift_info, flags);
    dest.writeInt(this.num);
  }

  public ImNightClubGiftBean() {
  }

  public ImNightClubGiftBean(byte[] data) {
    String jsonStr = null;
    try {
      jsonStr = new String(data, "UTF-8");
    } catch (UnsupportedEncodingException e) {
    }
    // Only JSONException is caught here. A failure thrown by GsonUtil.fromJson while mapping a nested
    // object is not caught by this block.
    try {
      JSONObject jsonObj = new JSONObject(jsonStr);

      // room_id and num are read before the nested objects, so they stay set even when a later
      // nested object is malformed.
      if (jsonObj.has("room_id")) {
        this.room_id = jsonObj.optInt("room_id");
      }
      if (jsonObj.has("num")) {
        this.num = jsonObj.optInt("num");
      }

      // If from_user is not a JSON object, getJSONObject throws JSONException, and to_user and
      // gift_info are then left unread.
      if (jsonObj.has("from_user")) {
        JSONObject user = jsonObj.getJSONObject("from_user");
        if (user != null) {
          this.from_user = GsonUtil.fromJson(user.toString(), RoomUser.class);
        }
      }
      if (jsonObj.has("to_user")) {
        JSONObject user = jsonObj.getJSONObject("to_user");
        if (user != null) {
          this.to_user = GsonUtil.fromJson(user.toString(), RoomUser.class);
        }
      }
      if (jsonObj.has("gift_info")) {
        JSONObject gift = jsonObj.getJSONObject("gift_info");
        if (gift != null) {
          this.gift_info = GsonUtil.fromJson(gift.toString(), RoomGift.class);
        }
      }
    } catch (JSONException e) {
      Logger.e("qchat", e);
    }
  }

  public int describeContents() {
    return 0;
  }

  public static final Parcelable.Creator<ImNightClubGiftBean> CREATOR =
      new Parcelable.Creator<ImNightClubGiftBean>() {
        @Override
        public ImNightClubGiftBean createFromParcel(Parcel source) {
          return new ImNightClubGiftBean(source);
        }

        @Override
        public ImNightClubGiftBean[] newArray(int size) {
          return new ImNightClubGiftBean[size];
        }
      };

  /**
   * Passing the class loaders of RoomUser and RoomGift lets readParcelable find the CREATOR of
   * each nested type.
   */
  protected ImNightClubGiftBean(Parcel in) {
    this.room_id = in.readInt();
    this.from_user = in.readParcelable(RoomUser.class.getClassLoader());
    this.to_user = in.readParcelable(RoomUser.class.getClassLoader());
    this.gift_info = in.readParcelable(RoomGift.class.getClassLoader());
    this.num = in.readInt();
  }
}
