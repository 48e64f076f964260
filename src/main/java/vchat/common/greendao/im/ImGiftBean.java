/*
 * Gift chat message that the Rong IM library counts and stores under the "GIFT" tag, with media
 * fields inherited from BaseMediaMessageBean. encode turns the gift and media fields into UTF-8
 * JSON, and the byte[] constructor reads the same keys back. writeToParcel and the Parcel
 * constructor must keep the same field order, while ImGiftHandler supplies the local media path.
 * base64 travels only in the JSON payload, never through a Parcel.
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
@MessageTag(flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED, value = "GIFT", messageHandler = ImGiftHandler.class)
public class ImGiftBean extends BaseMediaMessageBean {
    public int    giftId;
    public int    price;
    public int    isEffect;
    public int    from_type;
    public int    from_room_id;
    /**
     * Starts at 1, and the byte[] constructor only overwrites it when "free_message" is present,
     * so a payload without that key decodes as 1, not 0.
     */
    public int    free_message = 1;
    public String effectUrl;
    public String giftName;

    @Override
    public byte[] encode() {
        // Builds the payload from every field. A JSONException is only logged, and the keys
        // written before it are still encoded.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("giftId", giftId);
            jsonObject.put("price", price);
            jsonObject.put("isEffect", isEffect);
            jsonObject.put("from_type", from_type);
            jsonObject.put("from_room_id", from_room_id);
            jsonObject.put("effectUrl", effectUrl);
            jsonObject.put("giftName", giftName);
            jsonObject.put("size", size);
            jsonObject.put("base64", base64);
            jsonObject.put("fakeId", fakeId);

            jsonObject.put("free_message", free_message);

            // Media URIs are written only when set, so the decoder never sees a "null" string for
            // them.
            if (getLocalPath() != null) {
                jsonObject.put("localPath", getLocalPath().toString());
            }
            if (getMediaUrl() != null) {
                jsonObject.put("remoteUrl", getMediaUrl().toString());
            }

        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }

        // Cleared after being copied into the payload. Since org.json's put with a null value
        // drops the key, a second encode call sends no "base64".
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
        // Order here is the wire format read back by ImGiftBean(Parcel): size, fakeId, uri, local
        // path, media URL, five ints, two strings, free_message. Adding a field means appending it
        // in both places at the same position.
        dest.writeLong(size);
        dest.writeInt(fakeId);
        dest.writeParcelable(uri, flags);
        dest.writeParcelable(getLocalPath(), flags);
        dest.writeParcelable(getMediaUrl(), flags);
        dest.writeInt(giftId);
        dest.writeInt(price);
        dest.writeInt(isEffect);
        dest.writeInt(from_type);
        dest.writeInt(from_room_id);
        dest.writeString(effectUrl);
        dest.writeString(giftName);
        dest.writeInt(free_message);
    }

    public ImGiftBean() {
    }

    /**
     * Each key is applied only when present, so absent keys keep the field defaults (0, null, or 1
     * for free_message). Malformed JSON is logged, leaving the fields read before the error and
     * defaults for the rest.
     */
    public ImGiftBean(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);

            if (jsonObject.has("price")) {
                // optInt coerces numeric text, so {"price":"30"} gives price 30, and a non-numeric
                // value gives 0.
                price = jsonObject.optInt("price");
            }
            if (jsonObject.has("giftId")) {
                giftId = jsonObject.optInt("giftId");
            }
            if (jsonObject.has("isEffect")) {
                isEffect = jsonObject.optInt("isEffect");
            }
            if (jsonObject.has("from_type")) {
                from_type = jsonObject.optInt("from_type");
            }
            if (jsonObject.has("from_room_id")) {
                from_room_id = jsonObject.optInt("from_room_id");
            }
            if (jsonObject.has("effectUrl")) {
                effectUrl = jsonObject.optString("effectUrl");
            }
            if (jsonObject.has("giftName")) {
                giftName = jsonObject.optString("giftName");
            }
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
                // Unlike remoteUrl, an empty "localPath" is still parsed into a Uri.
                setLocalPath(Uri.parse(jsonObject.optString("localPath")));
            }
            if (jsonObject.has("remoteUrl")) {
                String remoteUrl = jsonObject.optString("remoteUrl");
                if (!TextUtils.isEmpty(remoteUrl)) {
                    setMediaUrl(Uri.parse(remoteUrl));
                }
            }

            if (jsonObject.has("free_message")) {
                free_message = jsonObject.optInt("free_message");
            }

        } catch (JSONException e) {
            Logger.e("qchat", e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected ImGiftBean(Parcel in) {
        // Reads exactly in writeToParcel's order; one mismatch shifts every later field.
        this.size = in.readLong();
        this.fakeId = in.readInt();
        this.uri = in.readParcelable(Uri.class.getClassLoader());
        setLocalPath((Uri) in.readParcelable(Uri.class.getClassLoader()));
        setMediaUrl((Uri) in.readParcelable(Uri.class.getClassLoader()));
        this.giftId = in.readInt();
        this.price = in.readInt();
        this.isEffect = in.readInt();
        this.from_type = in.readInt();
        this.from_room_id = in.readInt();
        this.effectUrl = in.readString();
        this.giftName = in.readString();
        this.free_message = in.readInt();
    }

    public static final Creator<ImGiftBean> CREATOR = new Creator<ImGiftBean>() {
        @Override
        public ImGiftBean createFromParcel(Parcel source) {
            return new ImGiftBean(source);
        }

        @Override
        public ImGiftBean[] newArray(int size) {
            return new ImGiftBean[size];
        }
    };
}
