/*
 * Carries a log-monitoring record made of a user id, nickname, tag and value, as a UTF-8 JSON
 * payload or as a parcel. Its MessageTag flag is NONE, so the record is marked neither persisted
 * nor counted. encode delegates to getEncodeObj, which lets callers take the JSON object without
 * converting it to bytes.
 */
package vchat.common.greendao.im;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.orhanobut.logger.Logger;

import io.rong.imlib.MessageTag;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import vchat.common.greendao.im.base.BaseMessageBean;

/**
 * 日志监控消息
 */
@MessageTag(value = "LOG_MONITOR", flag = MessageTag.NONE)
public class ImLogMonitorMessageBean extends BaseMessageBean {
    /**
     * Package-private fields, one for each of the four JSON keys uid, nickname, tag and value.
     */
    long uid;
    String nickname;
    String tag;
    String value;

    @Override
    public byte[] encode() {
        JSONObject json = getEncodeObj();

        try {
            return json.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Reached only when UTF-8 encoding fails.
        return null;
    }

    /**
     * JSONObject.put with a null value removes the key, so an unset nickname, tag or value simply
     * does not appear. uid is always written, as 0 if never set.
     */
    public JSONObject getEncodeObj() {
        JSONObject json = new JSONObject();
        try {

            json.put("uid", uid);
            json.put("nickname", nickname);
            json.put("tag", tag);
            json.put("value", value);

        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }
        return json;
    }

    public String getNickname() {
        return nickname;
    }

    public String getTag() {
        return tag;
    }

    public long getUid() {
        return uid;
    }

    public String getValue() {
        return value;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setValue(String value) {
        this.value = value;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes uid, nickname, tag and value in the order the Parcel constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.uid);
        dest.writeString(this.nickname);
        dest.writeString(this.tag);
        dest.writeString(this.value);
    }

    /**
     * Used to build an outgoing record, which the setters then fill in.
     */
    public ImLogMonitorMessageBean() {
    }

    /**
     * Each key is read only when present, so missing keys leave fields at their defaults. A parse
     * error is logged and the remaining fields are left as they were.
     */
    public ImLogMonitorMessageBean(byte[] bytes) {
        String jsonString = null;
        try {
            jsonString = new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonString);
            if (jsonObj.has("uid")) this.uid = jsonObj.optLong("uid");
            if (jsonObj.has("nickname")) this.nickname = jsonObj.optString("nickname");
            if (jsonObj.has("tag")) this.tag = jsonObj.optString("tag");
            if (jsonObj.has("value")) this.value = jsonObj.optString("value");
        } catch (JSONException e) {
            Logger.e("qchat", e);
        }
    }

    /**
     * Mirrors writeToParcel's order field for field.
     */
    protected ImLogMonitorMessageBean(Parcel in) {
        this.uid = in.readLong();
        this.nickname = in.readString();
        this.tag = in.readString();
        this.value = in.readString();
    }

    public static final Parcelable.Creator<ImLogMonitorMessageBean> CREATOR = new Parcelable.Creator<ImLogMonitorMessageBean>() {
        @Override
        public ImLogMonitorMessageBean createFromParcel(Parcel source) {
            return new ImLogMonitorMessageBean(source);
        }

        @Override
        public ImLogMonitorMessageBean[] newArray(int size) {
            return new ImLogMonitorMessageBean[size];
        }
    };
}
