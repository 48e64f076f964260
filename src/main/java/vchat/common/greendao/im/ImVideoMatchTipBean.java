/*
 * Carries one string field for a video-match tip message, turning it into UTF-8 JSON of the form
 * {"data": ...} for sending and back again from received bytes. A separate Parcel path writes and
 * reads the same single field through ParcelUtils, and CREATOR rebuilds instances through the
 * protected Parcel constructor.
 */
package vchat.common.greendao.im;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import androidx.annotation.Keep;

import com.orhanobut.logger.Logger;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

import vchat.common.greendao.im.base.BaseMessageBean;

@MessageTag(value = "VIDEO_MATCH_TIP", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
@Keep
public class ImVideoMatchTipBean extends BaseMessageBean {

    public String data;

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            // Android's JSONObject.put removes the key when the value is null, so a null data
            // encodes as "{}" and decodes back to null.
            jsonObj.put("data", data);
        } catch (Exception e) {
            Log.e("JSONException", e.getMessage());
        }
        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, data);
    }

    public ImVideoMatchTipBean(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        try {
            JSONObject json = new JSONObject(jsonStr);
            // Without a "data" key, or when parsing fails and the error is only logged, data stays
            // null.
            if (json.has("data")) {
                this.data = json.optString("data");
            }
        } catch (Exception e) {
            Logger.e("qchat", e);
        }
    }

    public ImVideoMatchTipBean() {
    }

    protected ImVideoMatchTipBean(Parcel in) {
        // Reads the one value writeToParcel wrote, so any added field needs the same order on both
        // sides.
        this.data = ParcelUtils.readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ImVideoMatchTipBean> CREATOR = new Parcelable.Creator<ImVideoMatchTipBean>() {
        @Override
        public ImVideoMatchTipBean createFromParcel(Parcel source) {
            return new ImVideoMatchTipBean(source);
        }

        @Override
        public ImVideoMatchTipBean[] newArray(int size) {
            return new ImVideoMatchTipBean[size];
        }
    };
}
