/*
 * Image chat message that the Rong IM library counts and stores under the "IMAGE" tag, carrying
 * only the media fields inherited from BaseMediaMessageBean. encode writes them as UTF-8 JSON and
 * the byte[] constructor reads the same keys back. writeToParcel and the Parcel constructor must
 * keep one field order, while ImImageHandler supplies the local ".jpg" path.
 */
package vchat.common.greendao.im;

import android.net.Uri;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;

import com.orhanobut.logger.Logger;

import io.rong.imlib.MessageTag;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import vchat.common.greendao.im.base.BaseMediaMessageBean;

@Keep
@MessageTag(flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED, value = "IMAGE", messageHandler = ImImageHandler.class)
public class ImImageBean extends BaseMediaMessageBean {

    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Fields are written one by one, and a JSONException is only logged, so the keys
            // written before it are still sent.
            jsonObject.put("size", size);
            jsonObject.put("base64", base64);
            jsonObject.put("fakeId", fakeId);
            if (getLocalPath() != null) {
                jsonObject.put("localPath", getLocalPath().toString());
            }
            if (getMediaUrl() != null) {
                jsonObject.put("remoteUrl", getMediaUrl().toString());
            }
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }

        // Cleared once copied into the payload; since org.json drops null values, a later encode
        // omits "base64".
        base64 = null;
        try {
            // Returns null only if UTF-8 is unsupported.
            return jsonObject.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel layout is size, fakeId, uri, local path, media URL; base64 is not parceled, so an
        // image passed this way loses it.
        dest.writeLong(size);
        dest.writeInt(fakeId);
        dest.writeParcelable(uri, flags);
        dest.writeParcelable(getLocalPath(), flags);
        dest.writeParcelable(getMediaUrl(), flags);
    }

    public ImImageBean() {
    }

    /**
     * Missing keys leave defaults, and malformed JSON is logged with only the earlier fields set.
     */
    public ImImageBean(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);

            if (jsonObject.has("size")) {
                this.size = jsonObject.optLong("size");
            }
            if (jsonObject.has("fakeId")) {
                this.fakeId = jsonObject.optInt("fakeId");
            }
            if (jsonObject.has("base64")) {
                base64 = jsonObject.optString("base64");
            }
            if (jsonObject.has("localPath")) {
                // An empty "localPath" is still parsed into a Uri, while an empty "remoteUrl"
                // below is skipped.
                setLocalPath(Uri.parse(jsonObject.optString("localPath")));
            }
            if (jsonObject.has("remoteUrl")) {
                String remoteUrl = jsonObject.optString("remoteUrl");
                if (!TextUtils.isEmpty(remoteUrl)) {
                    setMediaUrl(Uri.parse(remoteUrl));
                }
            }
        } catch (JSONException e) {
            Logger.e("qchat", e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected ImImageBean(Parcel in) {
        // Reads exactly in writeToParcel's order; a mismatch shifts every later value.
        this.size = in.readLong();
        this.fakeId = in.readInt();
        this.uri = in.readParcelable(Uri.class.getClassLoader());
        setLocalPath((Uri) in.readParcelable(Uri.class.getClassLoader()));
        setMediaUrl((Uri) in.readParcelable(Uri.class.getClassLoader()));
    }

    public static final Creator<ImImageBean> CREATOR = new Creator<ImImageBean>() {
        @Override
        public ImImageBean createFromParcel(Parcel source) {
            return new ImImageBean(source);
        }

        @Override
        public ImImageBean[] newArray(int size) {
            return new ImImageBean[size];
        }
    };
}
