/*
 * A text message tagged TEXT, which is counted and persisted. It holds a content string, an extra
 * string and an int called free_message. encode writes these three fields as UTF-8 JSON, and the
 * byte constructor reads back only the keys it finds. The parcel methods move content, extra and
 * free_message in that order, and the Parcel constructor must read them in the same order.
 */
package vchat.common.greendao.im;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import androidx.annotation.Keep;

import com.orhanobut.logger.Logger;

import io.rong.imlib.MessageTag;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

import vchat.common.greendao.im.base.BaseMessageBean;

@Keep
@MessageTag(value = "TEXT", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class ImTextBean extends BaseMessageBean {
    public String content;
    public String extra;
    /**
     * Carried as a plain int with no range check. If the key is absent or not a number, it decodes
     * as 0.
     */
    public int free_message;

    public ImTextBean() {
    }

    @Override
    public byte[] encode() {

        JSONObject jsonObject = new JSONObject();

        try {
            // A null content or extra is left out of the JSON, because put with null leaves the
            // key out. That field then decodes back as null.
            jsonObject.put("content", content);
            jsonObject.put("extra", extra);
            jsonObject.put("free_message", free_message);
        } catch (Exception e) {
            Log.e("JSONException", e.getMessage());
        }

        try {
            return jsonObject.toString().getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returned only when the UTF-8 conversion throws.
        return null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
        dest.writeString(this.extra);
        dest.writeInt(this.free_message);
    }

    /**
     * Keys that are missing keep their defaults: null for the strings and 0 for free_message.
     * Parse errors are logged, and whatever fields were already read are kept.
     */
    public ImTextBean(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {

        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);

            if (jsonObject.has("content"))
                content = jsonObject.optString("content");

            if (jsonObject.has("extra"))
                extra = jsonObject.optString("extra");

            if (jsonObject.has("free_message"))
                free_message = jsonObject.optInt("free_message");

        } catch (Exception e) {
            Logger.e("qchat", e);
        }

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The read order must match writeToParcel: content, then extra, then free_message.
     */
    protected ImTextBean(Parcel in) {
        this.content = in.readString();
        this.extra = in.readString();
        this.free_message = in.readInt();
    }
    public static final Parcelable.Creator<ImTextBean> CREATOR = new Parcelable.Creator<ImTextBean>() {
        @Override
        public ImTextBean createFromParcel(Parcel source) {
            return new ImTextBean(source);
        }

        @Override
        public ImTextBean[] newArray(int size) {
            return new ImTextBean[size];
        }
    };
}
