/*
 * Gift message content tagged FREE_GIFT with MessageTag.NONE, so neither the counted nor the
 * persisted flag is set. It holds a gift id, name, image and effect URL. encode writes them as
 * UTF-8 JSON, the byte[] constructor reads them back key by key, and the Parcel pair passes the
 * same four values in a fixed order.
 */
package vchat.common.greendao.im;

import android.os.Parcel;
import android.util.Log;

import androidx.annotation.Keep;

import com.orhanobut.logger.Logger;

import io.rong.imlib.MessageTag;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import vchat.common.greendao.im.base.BaseMessageBean;

@MessageTag(value = "FREE_GIFT", flag = MessageTag.NONE)
@Keep
public class ImFreeGiftBean extends BaseMessageBean {

    public int giftId;
    public String giftName;
    public String image;
    public String effectUrl;

    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            // JSON key order does not matter here, unlike the Parcel order below.
            jsonObject.put("giftId", giftId);
            jsonObject.put("image", image);
            jsonObject.put("effectUrl", effectUrl);
            jsonObject.put("giftName", giftName);
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }

        try {
            return jsonObject.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public ImFreeGiftBean() {

    }

    /**
     * Reads giftId, image, effectUrl and giftName in the exact order writeToParcel uses; a
     * mismatch would swap the strings between fields.
     */
    protected ImFreeGiftBean(Parcel in) {
        giftId = in.readInt();
        image = in.readString();
        effectUrl = in.readString();
        giftName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(giftId);
        dest.writeString(image);
        dest.writeString(effectUrl);
        dest.writeString(giftName);
    }

    public ImFreeGiftBean(byte[] data) {

        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);

            if (jsonObject.has("price")) {
                // Reads the image from the "price" key; the "image" key that encode() writes
                // takes precedence below.
                this.image = jsonObject.optString("price");
            }

            // This check runs after the "price" one, so a payload with both keys ends with the
            // "image" value. For example, price "a.png" and image "b.png" give image "b.png".
            if (jsonObject.has("image")) {
                this.image = jsonObject.optString("image");
            }

            if (jsonObject.has("giftId")) {
                // optInt also converts numeric strings, so "12" yields 12, and a non-numeric value
                // yields 0.
                this.giftId = jsonObject.optInt("giftId");
            }

            if (jsonObject.has("effectUrl")) {
                this.effectUrl = jsonObject.optString("effectUrl");
            }

            if (jsonObject.has("giftName")) {
                this.giftName = jsonObject.optString("giftName");
            }

        } catch (JSONException e) {
            // Only the parse above can throw. On failure all four fields stay at their defaults
            // and the bean is still returned.
            Logger.e("qchat", e);
            return;
        }
    }

    public static final Creator<ImFreeGiftBean> CREATOR = new Creator<ImFreeGiftBean>() {
        @Override
        public ImFreeGiftBean createFromParcel(Parcel source) {
            return new ImFreeGiftBean(source);
        }

        @Override
        public ImFreeGiftBean[] newArray(int size) {
            return new ImFreeGiftBean[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }
}
