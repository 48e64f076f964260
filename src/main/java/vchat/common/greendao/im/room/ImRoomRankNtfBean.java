/*
 * Carries a notice that a ranking list of some type was updated, holding only that type as an int.
 * encode and the byte[] constructor map it to and from {"update_type":n} in UTF-8, and the Parcel
 * pair copies the same single int. The tag's NONE flag sets neither the counted nor the persisted
 * flag that the operation and text room messages use.
 */
package vchat.common.greendao.im.room;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import androidx.annotation.Keep;

import com.orhanobut.logger.Logger;

import io.rong.imlib.MessageTag;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

/**
 * 排行榜更新通知
 */
@MessageTag(value = "CHAT_ROOM_UPDATE_NTF", flag = MessageTag.NONE)
@Keep
public class ImRoomRankNtfBean extends BaseRoomMessageBean {


    /** 更新的排行榜类型 */
    int update_type;

    protected ImRoomRankNtfBean(Parcel in) {
        update_type = in.readInt();
    }

    @Override
    public byte[] encode () {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("update_type", update_type);
        } catch (Exception e)
        {
            Log.e("JSONException", e.getMessage());
        }
        try
        {
            return jsonObj.toString().getBytes("UTF-8");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Returned only if the UTF-8 conversion throws.
        return null;
    }

    public static final Parcelable.Creator<ImRoomRankNtfBean> CREATOR = new Parcelable.Creator<ImRoomRankNtfBean>() {
        @Override
        public ImRoomRankNtfBean createFromParcel(Parcel in) {
            return new ImRoomRankNtfBean(in);
        }

        @Override
        public ImRoomRankNtfBean[] newArray(int size) {
            return new ImRoomRankNtfBean[size];
        }
    };

    public int getUpdateType() {
        return update_type;
    }


    public ImRoomRankNtfBean() {
        super();
    }

    /**
     * Decodes a payload made by encode. A missing key, unreadable bytes or malformed JSON leave
     * update_type at 0, and any failure is only logged.
     */
    public ImRoomRankNtfBean(byte[] data) {
        super();
        String jsonStr = null;
        try
        {
            jsonStr = new String(data, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {

        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has("update_type"))
            {
                update_type = jsonObject.optInt("update_type");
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
        dest.writeInt(update_type);
    }
}
