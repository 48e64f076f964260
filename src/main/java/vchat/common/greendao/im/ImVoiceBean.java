/*
 * Voice message content that round-trips through JSON for the messaging layer and through a Parcel
 * within the app. It holds a duration, optional base64 audio, extra text, a local file Uri, a
 * remote media Uri and a playback Uri. The JSON form carries localPath and remoteUrl but not uri,
 * while the Parcel form carries uri and both other Uris but not base64, so each path restores a
 * different subset. Whether ImVoiceHandler encodes depends on localPath, which the file-path
 * constructor sets only for larger files.
 */
package vchat.common.greendao.im;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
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

@MessageTag(value = "VOICE", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED, messageHandler = ImVoiceHandler.class)
@Keep
public class ImVoiceBean extends BaseVoiceMessageBean {
    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("duration", duration);
            jsonObj.put("base64", base64);
            jsonObj.put("extra", extra);
            if (getLocalPath() != null) {
                jsonObj.put("localPath", getLocalPath().toString());
            }
            if (getMediaUrl() != null) {
                jsonObj.put("remoteUrl", getMediaUrl().toString());
            }
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }
        // Uses the platform default charset, matched by the default-charset decode in the
        // byte-array constructor.
        return jsonObj.toString().getBytes();
    }

    @Override
    public String getPlayPath() {
        // Prefers the playback Uri, then the local file Uri's path, else an empty string; the JSON
        // constructor never sets uri, so a bean rebuilt from bytes falls through to localPath.
        if (uri != null) {
            return uri.getPath();
        }
        return getLocalPath() != null ? getLocalPath().getPath() : "";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(uri, flags);
        dest.writeParcelable(getLocalPath(), flags);
        dest.writeParcelable(getMediaUrl(), flags);
        dest.writeInt(duration);
        dest.writeString(extra);
    }

    public ImVoiceBean(String filePath, int duration, String extra) {
        long fileSize = FileUtils.getFileSize(filePath);
        if (fileSize > 4 * 1024) {
            setLocalPath(Uri.parse("file://" + filePath));
        }

        // Parsed without a scheme, so getPath returns a plain path such as /a/b.aac unchanged.
        this.uri = Uri.parse(filePath);
        this.duration = duration;
        this.extra = extra;
    }

    public ImVoiceBean(byte[] data) {
        String jsonStr = new String(data);
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);

            if (jsonObject.has("localPath")) {
                setLocalPath(Uri.parse(jsonObject.optString("localPath")));
            }

            if (jsonObject.has("remoteUrl")) {
                String remoteUrl = jsonObject.optString("remoteUrl");
                // An empty remoteUrl is skipped, so mediaUrl is not set to an empty Uri.
                if (!TextUtils.isEmpty(remoteUrl)) {
                    setMediaUrl(Uri.parse(remoteUrl));
                }
            }

            if (jsonObject.has("base64")) {
                base64 = jsonObject.optString("base64");
            }

            if (jsonObject.has("duration")) {
                this.duration = jsonObject.optInt("duration");
            }
            if (jsonObject.has("extra")) {
                extra = jsonObject.optString("extra");
            }
        } catch (JSONException e) {
            Logger.e("qchat", e);
        }
    }

    public ImVoiceBean(int duration) {
        this.base64 = "";
        this.duration = duration;
    }

    protected ImVoiceBean(Parcel in) {
        this.uri = in.readParcelable(Uri.class.getClassLoader());
        // Reads must follow writeToParcel's order: uri, localPath, mediaUrl, duration, extra.
        setLocalPath((Uri) in.readParcelable(Uri.class.getClassLoader()));
        setMediaUrl((Uri) in.readParcelable(Uri.class.getClassLoader()));
        this.duration = in.readInt();
        this.extra = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ImVoiceBean> CREATOR = new Parcelable.Creator<ImVoiceBean>() {
        @Override
        public ImVoiceBean createFromParcel(Parcel source) {
            return new ImVoiceBean(source);
        }

        @Override
        public ImVoiceBean[] newArray(int size) {
            return new ImVoiceBean[size];
        }
    };

    @NonNull
    @Override
    public String toString() {
        return GsonUtils.toJson(this);
    }
}
