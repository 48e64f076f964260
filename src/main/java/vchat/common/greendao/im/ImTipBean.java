/*
 * A tip message tagged TIP, which is counted and persisted. It pairs a data string with an
 * ImTipType that encode writes as the number "tip_type". Construction by factory, bytes or Parcel
 * all lead to the same two fields. Both the JSON and Parcel readers turn the number back through
 * setValue, so an unknown number becomes IS_FRIEND. writeToParcel writes the type before the data,
 * and the Parcel constructor keeps that order.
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

@Keep
@MessageTag(value = "TIP", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class ImTipBean extends BaseMessageBean {

    public String data;

    /**
     * Null after the no-arg constructor. encode and writeToParcel call getValue on it, so it must
     * be set first, for example through obtain.
     */
    public ImTipType tipType;


    /**
     * The wire numbers are 1, 2 and 3, as listed with each constant.
     */
    public enum ImTipType {
        IS_FRIEND(1),//好友提示
        IS_STRANGER_TIP(2),//非好友提示
        IS_STRANGER_FAILED_TIP(3);//申请好友失败提示
        private int value = 1;

        ImTipType(int value) {
            this.value = value;
        }

        /**
         * An unknown number, such as 0 or 4, returns IS_FRIEND, so the method never returns null.
         */
        public static ImTipType setValue(int value) {
            for (ImTipType c : ImTipType.values()) {
                if (value == c.getValue()) {
                    return c;
                }
            }
            return ImTipType.IS_FRIEND;
        }

        public int getValue() {
            return value;
        }

    }

    /**
     * The only path shown that sets both fields at once. If a null tipType is passed here, the
     * null check simply moves to encode.
     */
    public static ImTipBean obtain(String data, ImTipType tipType) {
        ImTipBean imTipBean = new ImTipBean();
        imTipBean.data = data;
        imTipBean.tipType = tipType;
        return imTipBean;
    }

    public ImTipBean() {
    }

    @Override
    public byte[] encode() {

        JSONObject jsonObject = new JSONObject();

        try {
            // A null data field is left out of the JSON and decodes back as null.
            jsonObject.put("data", data);
            jsonObject.put("tip_type", tipType.getValue());
        } catch (Exception e) {
            Log.e("JSONException", e.getMessage());
        }

        try {
            return jsonObject.toString().getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the type number first and the string second. The Parcel constructor reads them in
        // this order.
        ParcelUtils.writeToParcel(dest, tipType.getValue());
        ParcelUtils.writeToParcel(dest, data);
    }

    public ImTipBean(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {

        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);

            if (jsonObject.has("data")) {
                this.data = jsonObject.optString("data");
            }
            // Unlike data, the type is always set. A missing or non-numeric "tip_type" gives 0,
            // which maps to IS_FRIEND.
            this.tipType = ImTipBean.ImTipType.setValue(jsonObject.optInt("tip_type"));
        } catch (Exception e) {
            Logger.e("qchat", e);
        }

    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected ImTipBean(Parcel in) {
        // Goes through setValue, so a number that matches no constant also becomes IS_FRIEND.
        this.tipType = ImTipType.setValue(ParcelUtils.readIntFromParcel(in));
        this.data = ParcelUtils.readFromParcel(in);
    }

    public static final Parcelable.Creator<ImTipBean> CREATOR = new Parcelable.Creator<ImTipBean>() {
        @Override
        public ImTipBean createFromParcel(Parcel source) {
            return new ImTipBean(source);
        }

        @Override
        public ImTipBean[] newArray(int size) {
            return new ImTipBean[size];
        }
    };
}
