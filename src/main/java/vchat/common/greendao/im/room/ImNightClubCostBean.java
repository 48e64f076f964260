/*
 * Carries one message, tagged OBJECT_CLUB_VIDEO_COST_NTF, that holds room_id, from_user_id and
 * x_coin. encode turns the three fields into a UTF-8 JSON object, and the byte[] constructor reads
 * them back, so both must use the same key names. writeToParcel and the Parcel constructor move
 * the same fields through an Android Parcel, and CREATOR connects that constructor to the
 * framework.
 */
package vchat.common.greendao.im.room;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import androidx.annotation.Keep;

import com.orhanobut.logger.Logger;

import io.rong.imlib.MessageTag;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
@MessageTag(value = "OBJECT_CLUB_VIDEO_COST_NTF", flag = MessageTag.ISCOUNTED)
public class ImNightClubCostBean extends BaseRoomMessageBean {
  int room_id;
  long from_user_id;
  int x_coin;

  @Override
  public byte[] encode() {
    JSONObject jsonObj = new JSONObject();
    // One try covers all three puts, so if one throws, the keys written before it stay and the
    // JSON is still turned into bytes below.
    try {
      jsonObj.put("room_id", this.room_id);
      jsonObj.put("from_user_id", this.from_user_id);
      jsonObj.put("x_coin", this.x_coin);
    } catch (Exception e) {
      Log.e("JSONException", e.getMessage());
    }

    try {
      String data = jsonObj.toString();
      return data.getBytes("UTF-8");
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Reached only when toString or the UTF-8 conversion throws, and the caller then gets null
    // instead of bytes.
    return null;
  }

  public long getFrom_user_id() {
    return this.from_user_id;
  }

  public int getRoom_id() {
    return this.room_id;
  }

  public int getX_coin() {
    return this.x_coin;
  }

  public void setRoom_id(int roomId) {
    this.room_id = roomId;
  }

  public String toString() {
    return super.toString();
  }

  /**
   * Writes int, long, int, and the Parcel constructor must read the same types in the same order,
   * or each later field reads shifted bytes.
   */
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.room_id);
    dest.writeLong(this.from_user_id);
    dest.writeInt(this.x_coin);
  }

  public ImNightClubCostBean() {
  }

  public ImNightClubCostBean(byte[] data) {
    String jsonStr = null;
    try {
      jsonStr = new String(data, "UTF-8");
    } catch (UnsupportedEncodingException e) {
    }
    try {
      JSONObject jsonObj = new JSONObject(jsonStr);

      // Each key is read only when present, so a missing key leaves the field at 0. optInt also
      // gives 0 for a value it cannot coerce, such as "abc", while "12" becomes 12.
      if (jsonObj.has("room_id")) {
        this.room_id = jsonObj.optInt("room_id");
      }
      if (jsonObj.has("from_user_id")) {
        this.from_user_id = jsonObj.optLong("from_user_id");
      }
      if (jsonObj.has("x_coin")) {
        this.x_coin = jsonObj.optInt("x_coin");
      }
    } catch (JSONException e) {
      Logger.e("qchat", e);
    }
  }

  public int describeContents() {
    return 0;
  }

  public static final Parcelable.Creator<ImNightClubCostBean> CREATOR =
      new Parcelable.Creator<ImNightClubCostBean>() {
        @Override
        public ImNightClubCostBean createFromParcel(Parcel source) {
          return new ImNightClubCostBean(source);
        }

        @Override
        public ImNightClubCostBean[] newArray(int size) {
          return new ImNightClubCostBean[size];
        }
      };

  protected ImNightClubCostBean(Parcel in) {
    this.room_id = in.readInt();
    this.from_user_id = in.readLong();
    this.x_coin = in.readInt();
  }
}
