/*
 * A video message tagged VIDEO, whose decoding is handled by ImVideoHandler. It builds on the base
 * media fields and adds a duration. encode writes size, uri, base64, duration, fakeId, name and,
 * when set, the local and remote Uris as UTF-8 JSON. After building the JSON, encode clears
 * base64. The byte constructor reads back each key it finds and turns the Uri strings back into
 * Uri objects. The parcel path carries every one of these fields except base64.
 */
package vchat.common.greendao.im;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;

import com.kevin.core.utils.GsonUtil;
import com.orhanobut.logger.Logger;

import io.rong.imlib.MessageTag;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import vchat.common.greendao.im.base.BaseMediaMessageBean;

@Keep
@MessageTag(value = "VIDEO", messageHandler = ImVideoHandler.class,
        flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class ImVideoBean extends BaseMediaMessageBean {
    /**
     * Stored and sent as an int. The code does not fix its unit.
     */
    public int duration;

    public ImVideoBean() {
    }

    @Override
    public byte[] encode() {

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("size", size);
            // The Uri is stored as an object, and JSONObject writes it as a string when toString()
            // runs.
            jsonObject.put("uri", uri);
            jsonObject.put("base64", base64);
            jsonObject.put("duration", duration);
            jsonObject.put("fakeId", fakeId);
            jsonObject.put("name", getName());
            // localPath and remoteUrl are written only when they are non-null. When these keys are
            // absent, the byte constructor leaves the values unset.
            if (getLocalPath() != null)
                jsonObject.put("localPath", getLocalPath().toString());
            if (getMediaUrl() != null)
                jsonObject.put("remoteUrl", getMediaUrl().toString());
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }
        // Runs after the JSON is built, even if a put failed, so the returned bytes still hold the
        // payload while the object no longer does. A second call to encode leaves "base64" out,
        // because put with null omits the key.
        base64 = null;

        try {
            return jsonObject.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is size, fakeId, uri, duration, name, local path, media url. The Parcel
        // constructor reads in exactly this order. base64 is never parcelled.
        dest.writeLong(this.size);
        dest.writeInt(this.fakeId);
        dest.writeParcelable(this.uri, flags);
        dest.writeInt(this.duration);
        dest.writeString(this.getName());
        dest.writeParcelable(this.getLocalPath(), flags);
        dest.writeParcelable(this.getMediaUrl(), flags);
    }

    /**
     * Each field is set only when its key is present, so a missing key keeps the default value
     * from the base class.
     */
    public ImVideoBean(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {

        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);

            if (jsonObject.has("size"))
                size = jsonObject.optLong("size");

            if (jsonObject.has("base64"))
                base64 = jsonObject.optString("base64");

            if (jsonObject.has("duration"))
                duration = jsonObject.optInt("duration");

            if (jsonObject.has("fakeId"))
                fakeId = jsonObject.optInt("fakeId");

            // uri is parsed back with Uri.parse from the string written in encode().
            if (jsonObject.has("uri"))
                uri = Uri.parse(jsonObject.optString("uri"));

            if (jsonObject.has("name"))
                setName(jsonObject.optString("name"));

            // Parsed even when the string is empty, while remoteUrl below is skipped when it is
            // empty.
            if (jsonObject.has("localPath"))
                setLocalPath(Uri.parse(jsonObject.optString("localPath")));

            // An empty "remoteUrl" string leaves the media url unset rather than making an empty
            // Uri.
            if (jsonObject.has("remoteUrl")) {
                String remoteUrl = jsonObject.optString("remoteUrl");
                if (!TextUtils.isEmpty(remoteUrl))
                    setMediaUrl(Uri.parse(remoteUrl));
            }

        } catch (JSONException e) {
            Logger.e("qchat", e);
        }

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Uses the Uri class loader to read each Parcelable, in the order that writeToParcel uses.
     */
    protected ImVideoBean(Parcel in) {
        this.size = in.readLong();
        this.fakeId = in.readInt();
        this.uri = in.readParcelable(Uri.class.getClassLoader());
        this.duration = in.readInt();
        this.setName(in.readString());
        this.setLocalPath((Uri) in.readParcelable(Uri.class.getClassLoader()));
        this.setMediaUrl((Uri) in.readParcelable(Uri.class.getClassLoader()));
    }

    public static final Parcelable.Creator<ImVideoBean> CREATOR = new Parcelable.Creator<ImVideoBean>() {
        @Override
        public ImVideoBean createFromParcel(Parcel source) {
            return new ImVideoBean(source);
        }

        @Override
        public ImVideoBean[] newArray(int size) {
            return new ImVideoBean[size];
        }
    };
}
