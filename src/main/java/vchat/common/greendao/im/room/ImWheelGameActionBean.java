/*
 * Carries a wheel-game action: the action type, the game id and the user who acted. encode and the
 * byte[] constructor move these through a UTF-8 JSON payload, with the user nested as an object.
 * The Parcel pair copies the same three fields in a fixed order. gameId is written under the key
 * game_id both by hand in encode and by its SerializedName when Gson handles the bean. Decoding
 * failures are only logged and leave fields at 0 or null.
 */
package vchat.common.greendao.im.room;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.kevin.core.utils.GsonUtil;
import com.orhanobut.logger.Logger;

import io.rong.imlib.MessageTag;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

import vchat.common.entity.RoomUser;

/**
 * 转盘游戏消息-行动
 */
@MessageTag(value = "GAME_HEART_ACTION_NOTIFY", flag = MessageTag.NONE)
@Keep
public class ImWheelGameActionBean extends BaseRoomMessageBean {
    /** 行动类型 */
    int action_type;
    /** 游戏id */
    @SerializedName("game_id")
    long gameId;
    /** 用户信息 */
    protected RoomUser action_user;

    /**
     * Reads in writeToParcel's order: int, long, then user. Changing either side breaks the other.
     */
    protected ImWheelGameActionBean(Parcel in) {
        action_type = in.readInt();
        gameId = in.readLong();
        action_user = in.readParcelable(RoomUser.class.getClassLoader());
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("action_type", action_type);
            // Same key as the SerializedName on gameId, so manual and Gson encodings agree.
            jsonObj.put("game_id", gameId);
            // A null user is omitted, and the user is nested as a JSON object rather than a string
            // so the decoder can read it back.
            if(action_user != null) {
                String actionUserJson = com.kevin.core.utils.GsonUtil.toJson(action_user);
                jsonObj.putOpt("action_user", new JSONObject(actionUserJson));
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

    public static final Parcelable.Creator<ImWheelGameActionBean> CREATOR = new Parcelable.Creator<ImWheelGameActionBean>() {
        @Override
        public ImWheelGameActionBean createFromParcel(Parcel in) {
            return new ImWheelGameActionBean(in);
        }

        @Override
        public ImWheelGameActionBean[] newArray(int size) {
            return new ImWheelGameActionBean[size];
        }
    };

    public int getAction_type() {
        return action_type;
    }

    public RoomUser getAction_user() {
        return action_user;
    }

    public long getGameId () {
        return gameId;
    }

    public ImWheelGameActionBean() {
        super();
    }

    /**
     * Decodes a payload from encode. Absent keys leave defaults, and exceptions are caught and
     * logged.
     */
    public ImWheelGameActionBean(byte[] data) {
        super();
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has("action_type")) {
                action_type = jsonObject.optInt("action_type");
            }
            if (jsonObject.has("game_id")) {
                // optLong keeps the whole 64-bit game id.
                gameId = jsonObject.optLong("game_id");
            }
            if (jsonObject.has("action_user")) {
                // Read last, so if action_user is not an object the exception leaves action_type
                // and gameId already set.
                JSONObject sender = jsonObject.getJSONObject("action_user");
                if (sender != null) {
                    action_user = GsonUtil.fromJson(sender.toString(), RoomUser.class);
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
        dest.writeInt(action_type);
        dest.writeLong(gameId);
        // Must stay the last write to match the Parcel constructor.
        dest.writeParcelable(action_user, flags);
    }
}
