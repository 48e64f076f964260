/*
 * Carries a wheel-game question: a question type and the user being asked. encode writes both as
 * UTF-8 JSON with the user nested as an object, and the byte[] constructor reads them back key by
 * key. The Parcel constructor and writeToParcel copy the same two fields in the same order. Bad or
 * partial payloads leave fields at 0 or null, and the error is only logged.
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
 * 转盘游戏消息-提问
 */
@MessageTag(value = "GAME_HEART_START_ASK", flag = MessageTag.NONE)
@Keep
public class ImWheelGameAskBean extends BaseRoomMessageBean {
    /** 问题类型 */
    int ask_type;
    /** 用户信息 */
    protected RoomUser ask_user;

    /**
     * Order must match writeToParcel: int first, then the user.
     */
    protected ImWheelGameAskBean(Parcel in) {
        ask_type = in.readInt();
        ask_user = in.readParcelable(RoomUser.class.getClassLoader());
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("ask_type", ask_type);
            // A null user is skipped. Otherwise it is turned to JSON by Gson and parsed again so
            // that it nests as an object that getJSONObject can read.
            if(ask_user != null) {
                String askUserJson = com.kevin.core.utils.GsonUtil.toJson(ask_user);
                jsonObj.putOpt("ask_user", new JSONObject(askUserJson));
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

    public static final Parcelable.Creator<ImWheelGameAskBean> CREATOR = new Parcelable.Creator<ImWheelGameAskBean>() {
        @Override
        public ImWheelGameAskBean createFromParcel(Parcel in) {
            return new ImWheelGameAskBean(in);
        }

        @Override
        public ImWheelGameAskBean[] newArray(int size) {
            return new ImWheelGameAskBean[size];
        }
    };

    public int getAsk_type() {
        return ask_type;
    }

    public RoomUser getAsk_user() {
        return ask_user;
    }


    public ImWheelGameAskBean() {
        super();
    }

    /**
     * Rebuilds the bean from encode's bytes. Each field is set only when its key exists.
     */
    public ImWheelGameAskBean(byte[] data) {
        super();
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has("ask_type")) {
                ask_type = jsonObject.optInt("ask_type");
            }
            if (jsonObject.has("ask_user")) {
                // Throws if ask_user holds something other than an object, such as a string. The
                // catch then keeps ask_type, which was read first.
                JSONObject sender = jsonObject.getJSONObject("ask_user");
                if (sender != null) {
                    ask_user = GsonUtil.fromJson(sender.toString(), RoomUser.class);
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
        // Must match the Parcel constructor's reading order.
        dest.writeInt(ask_type);
        dest.writeParcelable(ask_user, flags);
    }
}
