/*
 * Hidden tip message that the Rong IM library counts and stores under the "INVISIBLE_TIP" tag,
 * pairing a free-form data string with a tip type. encode writes "data" and "tip_type" as UTF-8
 * JSON, and the byte[] constructor maps the number back through ImInvisibleTipType.setValue. The
 * Parcel form writes the type value before data and reads them back in that order. Unknown or
 * missing type numbers decode as SAY_HELLO, the only constant.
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

/**
 * 用于IM的不可见tip消息，客户端根据tip_type进行各种操作
 */
@Keep
@MessageTag(flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED, value = "INVISIBLE_TIP")
public class ImInvisibleTipBean extends BaseMessageBean {

    public enum ImInvisibleTipType {
        SAY_HELLO(1),;

        ImInvisibleTipType(int t) {
            this.value = t;
        }

        /**
         * Initialised to 1, then overwritten by the constructor with the constant's number.
         */
        private int value = 1;

        // 按数值查找类型，找不到时返回 SAY_HELLO
        public static ImInvisibleTipType setValue(int t) {
            // Linear search over the constants. For example, setValue(1) returns SAY_HELLO, and
            // setValue(0) or setValue(7) fall through to the same default.
            for (ImInvisibleTipType c : ImInvisibleTipType.values()) {
                if (t == c.getValue()) {
                    return c;
                }
            }
            return SAY_HELLO;
        }

        public int getValue() {
            return value;
        }


    }

    /**
     * 消息体数据，可自行定义
     */
    public String data;
    /**
     * tip 类型，编码为 tip_type
     */
    public ImInvisibleTipType tipType;


    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("data", data);
            // A null tipType throws here. The catch below only logs it, so the payload then
            // carries "data" alone.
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
        // tipType must be set before parceling; nothing here catches the exception a null value
        // raises.
        ParcelUtils.writeToParcel(dest, tipType.getValue());
        ParcelUtils.writeToParcel(dest, data);
    }

    public ImInvisibleTipBean() {
    }

    /**
     * Sets both fields, so the result can be encoded or parceled.
     */
    public static ImInvisibleTipBean obtain(String data, ImInvisibleTipType type) {
        ImInvisibleTipBean model = new ImInvisibleTipBean();
        model.data = data;
        model.tipType = type;
        return model;
    }

    public ImInvisibleTipBean(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has("data")) {
                this.data = jsonObject.optString("data");
            }
            // Runs even without "tip_type": optInt gives 0, which setValue maps to SAY_HELLO.
            this.tipType = ImInvisibleTipType.setValue(jsonObject.optInt("tip_type"));

        } catch (Exception e) {
            Logger.e("qchat", e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected ImInvisibleTipBean(Parcel in) {
        // Reads the type value first, then data, matching writeToParcel.
        this.tipType = ImInvisibleTipType.setValue(ParcelUtils.readIntFromParcel(in));
        this.data = ParcelUtils.readFromParcel(in);
    }

    public static final Parcelable.Creator<ImInvisibleTipBean> CREATOR = new Parcelable.Creator<ImInvisibleTipBean>() {
        @Override
        public ImInvisibleTipBean createFromParcel(Parcel source) {
            return new ImInvisibleTipBean(source);
        }

        @Override
        public ImInvisibleTipBean[] newArray(int size) {
            return new ImInvisibleTipBean[size];
        }
    };
}
