/*
 * Wraps a single string, "data", as an IM message tagged RECOMMEND_GROUPS, which is persisted but
 * not counted. encode writes {"data": …} as UTF-8 bytes, and the byte constructor reads that same
 * key back. The parcel methods carry only this one string.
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
@MessageTag(value = "RECOMMEND_GROUPS", flag = MessageTag.ISPERSISTED)
public class ImRecommendGroupBean extends BaseMessageBean {
    /**
     * The string is kept as it is, and no code here parses its inside.
     */
    public String data;

    public ImRecommendGroupBean() {
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();

        try {
            // org.json's put with a null value leaves the key out, so a null data field encodes to
            // "{}". Decoding that result leaves data null.
            jsonObject.put("data", data);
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
        dest.writeString(this.data);
    }

    /**
     * A missing "data" key leaves the field null. Parse failures are logged and are not thrown.
     */
    public ImRecommendGroupBean(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {

        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);

            if (jsonObject.has("data"))
                this.data = jsonObject.optString("data");

        } catch (Exception e) {
            Logger.e("qchat", e);
        }

    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected ImRecommendGroupBean(Parcel in) {
        // Reads the single string that writeToParcel writes.
        this.data = in.readString();
    }

    public static final Parcelable.Creator<ImRecommendGroupBean> CREATOR = new Parcelable.Creator<ImRecommendGroupBean>() {
        @Override
        public ImRecommendGroupBean createFromParcel(Parcel source) {
            return new ImRecommendGroupBean(source);
        }

        @Override
        public ImRecommendGroupBean[] newArray(int size) {
            return new ImRecommendGroupBean[size];
        }
    };
}
