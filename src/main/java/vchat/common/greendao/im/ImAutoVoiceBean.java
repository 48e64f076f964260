/*
 * Voice message content tagged VOICE_BY_TEXT, counted and persisted, whose media is handled by
 * ImAutoVoiceHandler. It carries a duration, an extra string, a base64 string and up to three
 * URIs: uri for playback, plus the local path and remote URL kept by the base class. The JSON form
 * from encode and the byte[] constructor uses the platform default charset and carries base64 but
 * not uri. The Parcel form carries uri but not base64.
 */
package vchat.common.greendao.im;

import android.net.Uri;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.blankj.utilcode.util.GsonUtils;
import com.kevin.core.utils.FileUtils;
import com.orhanobut.logger.Logger;

import io.rong.imlib.MessageTag;

import org.json.JSONException;
import org.json.JSONObject;

import vchat.common.greendao.im.base.BaseVoiceMessageBean;

@MessageTag(value = "VOICE_BY_TEXT", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED, messageHandler = ImAutoVoiceHandler.class)
@Keep
public class ImAutoVoiceBean extends BaseVoiceMessageBean {
    public ImAutoVoiceBean(int duration) {
        // base64 starts empty rather than null, so encode always writes a string value for it.
        this.base64 = "";
        this.duration = duration;
    }

    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("duration", this.duration);
            jsonObj.put("base64", this.base64);
            jsonObj.put("extra", this.extra);
            // Each URI is written as its string form and only when present, so a missing key on
            // decode means that URI was null.
            if (getLocalPath() != null) {
                jsonObj.put("localPath", getLocalPath().toString());
            }

            if (getMediaUrl() != null) {
                jsonObj.put("remoteUrl", getMediaUrl().toString());
            }


        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }
        return jsonObj.toString().getBytes();

    }

    /**
     * Callers get "" rather than null when neither uri nor a local path is set, and uri wins when
     * both are.
     */
    public String getPlayPath() {
        if (null != uri) {
            return uri.getPath();
        }
        if (getLocalPath() != null) {
            return getLocalPath().getPath();
        }

        return "";
    }

    @NonNull
    @Override
    public String toString() {
        return GsonUtils.toJson(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order uri, local path, media URL, duration, extra must match the read order in
        // the Parcel constructor.
        dest.writeParcelable(uri, flags);
        dest.writeParcelable(getLocalPath(), flags);
        dest.writeParcelable(getMediaUrl(), flags);
        dest.writeInt(duration);
        dest.writeString(extra);
    }


    public ImAutoVoiceBean(String url, int duration, String extra) {

        if (FileUtils.getFileSize(url) > 4096) {
            setLocalPath(Uri.parse("file://" + url));
        }
        uri = Uri.parse(url);
        super.duration = duration;
        super.extra = extra;
    }

    protected ImAutoVoiceBean(Parcel in) {
        uri = in.readParcelable(Uri.class.getClassLoader());
        setLocalPath(in.readParcelable(Uri.class.getClassLoader()));
        setMediaUrl(in.readParcelable(Uri.class.getClassLoader()));
        duration = in.readInt();
        extra = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ImAutoVoiceBean> CREATOR = new Creator<ImAutoVoiceBean>() {
        @Override
        public ImAutoVoiceBean createFromParcel(Parcel parcel) {
            return new ImAutoVoiceBean(parcel);
        }

        @Override
        public ImAutoVoiceBean[] newArray(int i) {
            return new ImAutoVoiceBean[i];
        }
    };

    public ImAutoVoiceBean(byte[] data) {

        String jsonStr = new String(data);
        try {
            JSONObject json = new JSONObject(jsonStr);

            if (json.has("localPath")) {
                setLocalPath(Uri.parse(json.optString("localPath")));
            }
            if (json.has("remoteUrl")) {
                String remoteUrl = json.optString("remoteUrl");
                // An empty remoteUrl leaves the media URL null, which is the case in which
                // ImAutoVoiceHandler.decodeMessage acts on this message.
                if (!TextUtils.isEmpty(remoteUrl)) {
                    setMediaUrl(Uri.parse(remoteUrl));
                }
            }
            if (json.has("base64")) {
                this.base64 = json.optString("base64");
            }

            if (json.has("duration")) {
                this.duration = json.optInt("duration");
            }
            if (json.has("extra")) {
                this.extra = json.optString("extra");
            }

        } catch (JSONException e) {
            Logger.e("qchat", e);
        }
    }
}
