/*
 * Carries a wheel-game result message: an end type and a WheelGame describing the game. encode
 * writes both as UTF-8 JSON, with the game nested as an object built from Gson output, and the
 * byte[] constructor reads them back. The Parcel pair copies the same two fields in a fixed order,
 * loading WheelGame with its own class loader. The getters expose the fields as getType and
 * getGameInfo. Decoding failures are logged and leave defaults of 0 or null.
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

import vchat.common.entity.WheelGame;

/**
 * 转盘游戏消息-结束通知
 */
@MessageTag(value = "GAME_HEART_END_NOTIFY", flag = MessageTag.NONE)
@Keep
public class ImWheelGameStartBean extends BaseRoomMessageBean {
    /** 结果类型 */
    int end_type;
    /** 游戏信息  */
    protected WheelGame end_info;

    /**
     * Reads end_type and then end_info, the same order writeToParcel writes them.
     */
    protected ImWheelGameStartBean(Parcel in) {
        end_type = in.readInt();
        end_info = in.readParcelable(WheelGame.class.getClassLoader());
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("end_type", end_type);
            if(end_info != null) {
                // The game is written only when it is present, re-parsed so it nests as a JSON
                // object rather than a quoted string.
                String endInfoJson = com.kevin.core.utils.GsonUtil.toJson(end_info);
                jsonObj.putOpt("end_info", new JSONObject(endInfoJson));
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

    public static final Parcelable.Creator<ImWheelGameStartBean> CREATOR = new Parcelable.Creator<ImWheelGameStartBean>() {
        @Override
        public ImWheelGameStartBean createFromParcel(Parcel in) {
            return new ImWheelGameStartBean(in);
        }

        @Override
        public ImWheelGameStartBean[] newArray(int size) {
            return new ImWheelGameStartBean[size];
        }
    };

    /**
     * Returns end_type; the getter name leaves off the end_ prefix.
     */
    public int getType() {
        return end_type;
    }

    public WheelGame getGameInfo() {
        return end_info;
    }

    public ImWheelGameStartBean() {
        super();
    }

    /**
     * Decodes a payload from encode. A missing key leaves its field at its default, and exceptions
     * are logged instead of thrown.
     */
    public ImWheelGameStartBean(byte[] data) {
        super();
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has("end_type")) {
                end_type = jsonObject.optInt("end_type");
            }
            if (jsonObject.has("end_info")) {
                JSONObject endInfoObject = jsonObject.getJSONObject("end_info");
                if (endInfoObject != null) {
                    // Gson maps the nested object back into a WheelGame. If end_info is not an
                    // object, getJSONObject throws first, and end_type keeps the value already
                    // read.
                    end_info = GsonUtil.fromJson(endInfoObject.toString(), WheelGame.class);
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
        // Must stay in step with the Parcel constructor's reading order.
        dest.writeInt(end_type);
        dest.writeParcelable(end_info, flags);
    }
}
