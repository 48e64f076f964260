/*
 * Carries a message tagged OBJECT_CLUB_ENTER with a room id, a RoomUser, a video URL and a video
 * duration. encode writes these as a UTF-8 JSON object and turns the user into a nested object
 * through GsonUtil. The byte[] constructor parses the JSON back and maps the nested user with
 * GsonUtil. writeToParcel and the Parcel constructor carry the same four fields through a Parcel
 * in a fixed order, and CREATOR hands Parcel input to that constructor.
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
@MessageTag(value = "OBJECT_CLUB_ENTER", flag = MessageTag.ISCOUNTED)
public class ImNightClubEnterBean extends BaseRoomMessageBean {
  int room_id;
  RoomUser user;
  String video_url;
  int video_duration;

  @Override
  public byte[] encode() {
    JSONObject jsonObj = new JSONObject();
    // Each field has its own try, so a failed put on one field does not stop the others from being
    // written.
    try {
      jsonObj.put("room_id", this.room_id);
    } catch (Exception e) {
      Log.e("JSONException", e.getMessage());
    }
    try {
      // A null video_url makes put drop the key, so decoding keeps the field null.
      jsonObj.put("video_url", video_url);
    } catch (Exception e) {
      Log.e("JSONException", e.getMessage());
    }
    try {
      jsonObj.put("video_duration", video_duration);
    } catch (Exception e) {
      Log.e("JSONException", e.getMessage());
    }
    try {
      // A null user adds no user key. Any failure while turning the user into JSON is swallowed
      // here, and the message is then encoded without a user.
      if(user != null){
        String json = GsonUtil.toJson(user);
        JSONObject jsonObject = new JSONObject(json);
        jsonObj.putOpt("user", jsonObject);
      }
    } catch (Exception e) {
    }
    try {
      String data = jsonObj.toString();
      return data.getBytes("UTF-8");
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  public int getRoomId() {
    return this.room_id;
  }
  public RoomUser getUser() {
    return this.user;
  }

  public int getVideo_duration() {
    return video_duration;
  }

  public String getVideo_url() {
    return video_url;
  }

  public void setRoom_id(int roomId) {
    this.room_id = roomId;
  }
  public void setVideoUrl(String video_url) {
    this.video_url = video_url;
  }

  public String toString() {
    return super.toString();
  }

  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.room_id);
    dest.writeString(this.video_url);
    dest.writeInt(this.video_duration);
    // writeParcelable stores the user's class name with its data, or a null marker, so a null user
    // comes back from the parcel as null.
    dest.writeParcelable(this.user, flags);
  }

  public ImNightClubEnterBean() {
  }

  public ImNightClubEnterBean(byte[] data) {
    String jsonStr = null;
    try {
      jsonStr = new String(data, "UTF-8");
    } catch (UnsupportedEncodingException e) {
    }
    try {
      JSONObject jsonObj = new JSONObject(jsonStr);

      if (jsonObj.has("room_id")) {
        this.room_id = jsonObj.optInt("room_id");
      }
      if (jsonObj.has("video_url")) {
        this.video_url = jsonObj.optString("video_url");
      }
      if (jsonObj.has("video_duration")) {
        this.video_duration = jsonObj.optInt("video_duration");
      }
      // getJSONObject throws if user is present but is not an object, for example a string. The
      // catch below logs this, and the fields already read stay set.
      if (jsonObj.has("user")) {
        JSONObject user = jsonObj.getJSONObject("user");
        if (user != null) {
          this.user = GsonUtil.fromJson(user.toString(), RoomUser.class);
        }
      }
    } catch (Exception e) {
      Logger.e("qchat", e);
    }
  }

  public int describeContents() {
    return 0;
  }

  public static final Parcelable.Creator<ImNightClubEnterBean> CREATOR =
      new Parcelable.Creator<ImNightClubEnterBean>() {
        @Override
        public ImNightClubEnterBean createFromParcel(Parcel source) {
          return new ImNightClubEnterBean(source);
        }

        @Override
        public ImNightClubEnterBean[] newArray(int size) {
          return new ImNightClubEnterBean[size];
        }
      };

  /**
   * Reads in the exact order writeToParcel writes: int, String, int, then the user Parcelable.
   */
  protected ImNightClubEnterBean(Parcel in) {
    this.room_id = in.readInt();
    this.video_url = in.readString();
    this.video_duration = in.readInt();
    this.user = in.readParcelable(RoomUser.class.getClassLoader());
  }
}
