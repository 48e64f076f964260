/*
 * Carries a single content string for a like notification, as UTF-8 JSON tagged USER_LIKE and as a
 * parcel. Its only flag is ISPERSISTED, so the message is stored but not counted.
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

/**
 * 喜欢
 */
@MessageTag(value = "USER_LIKE", flag = MessageTag.ISPERSISTED)
@Keep
public class ImMatchLikeBean extends BaseMessageBean {
    public String content;

    /**
     * Used for outgoing likes; content is assigned directly afterwards.
     */
    public ImMatchLikeBean() {
    }

    /**
     * A null content is dropped by JSONObject.put, which yields the payload {}. Returns null only
     * if UTF-8 encoding fails.
     */
    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("content", content);
        } catch (Exception e) {
            Log.e("JSONException", e.getMessage());
        }
        try {
            return json.toString().getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
    }

    /**
     * Leaves content null when the key is missing or the payload fails to parse; errors are only
     * logged.
     */
    public ImMatchLikeBean(byte[] bytes) {
        String jsonString = null;
        try {
            jsonString = new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonString);
            if (jsonObj.has("content")) this.content = jsonObj.optString("content");
        } catch (Exception e) {
            Logger.e("qchat", e);
        }
    }

    /**
     * Reads the single string written by writeToParcel.
     */
    protected ImMatchLikeBean(Parcel in) {
        this.content = in.readString();
    }

    public static final Parcelable.Creator<ImMatchLikeBean> CREATOR = new Parcelable.Creator<ImMatchLikeBean>() {
        @Override
        public ImMatchLikeBean createFromParcel(Parcel source) {
            return new ImMatchLikeBean(source);
        }

        @Override
        public ImMatchLikeBean[] newArray(int size) {
            return new ImMatchLikeBean[size];
        }
    };
}
