/*
 * Carries a task id, an integer code, a message and a URL, tagged MAGIC_FACE and flagged counted
 * and persisted. It travels as UTF-8 JSON and as a parcel. The byte constructor and encode share
 * the four keys task_id, code, message and url. writeToParcel and the Parcel constructor share one
 * field order.
 */
package vchat.common.greendao.im;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import vchat.common.greendao.im.base.BaseMessageBean;

@MessageTag(value = "MAGIC_FACE", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
@Keep
public class ImNtfMagicFace extends BaseMessageBean {
    private String message;
    private long task_id;
    private int code;
    private String url;

    public int getCode() {
        return this.code;
    }

    public String getMessage() {
        return this.message;
    }

    public long getTask_id() {
        return this.task_id;
    }

    public String getUrl() {
        return this.url;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * Missing keys decode to 0 for task_id and code and to "" for message and url, since optLong,
     * optInt and optString default that way. A parse error is logged and leaves the remaining
     * fields at their defaults.
     */
    public ImNtfMagicFace(byte[] bytes) {
        String jsonString = null;
        try {
            jsonString = new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e("ContactNotificationMessage", "UnsupportedEncodingException", e);
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonString);
            this.task_id = jsonObj.optLong("task_id");
            this.code = jsonObj.optInt("code");
            this.message = jsonObj.optString("message");
            this.url = jsonObj.optString("url");
        } catch (JSONException e) {
            RLog.e("ContactNotificationMessage", "JSONException " + e.getMessage());
        }

    }

    /**
     * putOpt drops null values, so a null message or url is left out, while task_id and code are
     * always written, 0 included.
     */
    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("task_id",this.task_id);
            json.putOpt("code",this.code);
            json.putOpt("message", this.message);
            json.putOpt("url",this.url);

        } catch (JSONException e) {
            RLog.e("ContactNotificationMessage", "JSONException " + e.getMessage());
        }

        try {
            return json.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e("ContactNotificationMessage", "UnsupportedEncodingException", e);
            // Callers receive null instead of bytes if UTF-8 encoding fails.
            return null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order is task_id, code, message, url, and it must match the Parcel constructor exactly.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        ParcelUtils.writeToParcel(parcel, Long.valueOf(this.task_id));
        ParcelUtils.writeToParcel(parcel, Integer.valueOf(this.code));
        ParcelUtils.writeToParcel(parcel, this.message);
        ParcelUtils.writeToParcel(parcel, this.url);
    }

    /**
     * readLongFromParcel and readIntFromParcel return boxed values, which are unboxed into the
     * primitive fields.
     */
    public ImNtfMagicFace(Parcel parcel) {
        this.task_id = ParcelUtils.readLongFromParcel(parcel);
        this.code = ParcelUtils.readIntFromParcel(parcel);
        this.message = ParcelUtils.readFromParcel(parcel);
        this.url = ParcelUtils.readFromParcel(parcel);
    }

    /**
     * Lets Android rebuild instances from a parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<ImNtfMagicFace> CREATOR = new Parcelable.Creator<ImNtfMagicFace>() {
        @Override
        public ImNtfMagicFace createFromParcel(Parcel parcel) {
            return new ImNtfMagicFace(parcel);
        }

        @Override
        public ImNtfMagicFace[] newArray(int i) {
            return new ImNtfMagicFace[i];
        }
    };
}
