/*
 * Payment-success notification content with a first-purchase flag and a PaySuccessInfo, encoded as
 * UTF-8 JSON for the messaging layer and as a Parcel within the app. pay_info is converted with
 * Gson and nested as a JSON object under "pay_info", and decoding reverses this through Gson.
 * CREATOR rebuilds instances through the protected Parcel constructor, which reads in the order
 * writeToParcel writes.
 */
package vchat.common.greendao.im;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import androidx.annotation.Keep;

import com.kevin.core.utils.GsonUtil;
import com.orhanobut.logger.Logger;

import io.rong.imlib.MessageTag;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

import vchat.common.entity.PaySuccessInfo;
import vchat.common.greendao.im.base.BaseMessageBean;

@MessageTag(value = "PAY_SUCCESS_NTF", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
@Keep
public class PaySuccessMessageBean extends BaseMessageBean {
    int is_first_product;
    PaySuccessInfo pay_info;

    public boolean isFirstPay() {
        // Only a stored value of exactly 1 counts; 0, 2 or a missing field all read as false.
        return is_first_product == 1;
    }

    public PaySuccessInfo getPayInfo() {
        return pay_info;
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("is_first_product", is_first_product);

            if (pay_info != null) {
                // The Gson output is reparsed into a JSONObject so pay_info is nested as an
                // object, not a quoted string; if that fails, the error is logged and
                // is_first_product is still sent.
                String payInfo = GsonUtil.toJson(pay_info);
                jsonObj.putOpt("pay_info", new JSONObject(payInfo));
            }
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
        dest.writeInt(is_first_product);
        dest.writeParcelable(pay_info, flags);
    }

    public PaySuccessMessageBean(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        try {
            JSONObject json = new JSONObject(jsonStr);
            if (json.has("is_first_product")) {
                this.is_first_product = json.optInt("is_first_product");
            }

            if (json.has("pay_info")) {
                // getJSONObject throws if pay_info is not an object, for example a string; the
                // catch logs it, leaving pay_info null while is_first_product already holds its
                // value.
                JSONObject jsonObject = json.getJSONObject("pay_info");
                if (jsonObject != null) {
                    pay_info = GsonUtil.fromJson(jsonObject.toString(), PaySuccessInfo.class);
                }
            }
        } catch (Exception e) {
            Logger.e("qchat", e);
        }
    }

    public PaySuccessMessageBean() {
    }

    protected PaySuccessMessageBean(Parcel in) {
        this.is_first_product = in.readInt();
        // Must mirror writeToParcel: the int first, then the Parcelable.
        this.pay_info = in.readParcelable(PaySuccessInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<PaySuccessMessageBean> CREATOR = new Parcelable.Creator<PaySuccessMessageBean>() {
        @Override
        public PaySuccessMessageBean createFromParcel(Parcel source) {
            return new PaySuccessMessageBean(source);
        }

        @Override
        public PaySuccessMessageBean[] newArray(int size) {
            return new PaySuccessMessageBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
