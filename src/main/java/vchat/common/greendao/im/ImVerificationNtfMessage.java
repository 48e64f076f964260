/*
 * A verification notice tagged VERIFICATION_NTF, counted and persisted, holding a content string
 * and an int verification_type. encode and the byte constructor both use Gson with the
 * SerializedName keys "content" and "verification_type". The parcel path writes the string first
 * and the int second, and reads them back in that same order.
 */
package vchat.common.greendao.im;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.kevin.core.utils.GsonUtil;
import com.kevin.core.utils.LogUtil;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;

import java.nio.charset.StandardCharsets;

import vchat.common.greendao.im.base.BaseMessageBean;

@Keep
@MessageTag(value = "VERIFICATION_NTF", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class ImVerificationNtfMessage extends BaseMessageBean {
    @SerializedName("content")
    private String content;
    /**
     * A plain int with no mapping in this class. Callers compare it to numbers defined elsewhere.
     */
    @SerializedName("verification_type")
    private int verification_type;

    @Override
    public byte[] encode() {
        try {
            // Any exception is logged, and null is returned in place of the bytes.
            return GsonUtil.toJson(this).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtil.error("yaocheng", "", e);
            return null;
        }
    }

    public ImVerificationNtfMessage(byte[] data) {
        try {
            // Parses the bytes into a temporary instance and copies its two fields. On failure,
            // content stays null and verification_type stays 0.
            ImVerificationNtfMessage bean = GsonUtil.fromJson(new String(data, StandardCharsets.UTF_8), ImVerificationNtfMessage.class);
            this.content = bean.content;
            this.verification_type = bean.verification_type;
        } catch (Exception e) {
            LogUtil.error("yaocheng", "", e);
        }
    }

    public String getContent() {
        return content;
    }

    public int getVerification_type() {
        return verification_type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The content string goes first and the int second. The Parcel constructor reads them in
        // the same order.
        ParcelUtils.writeToParcel(dest, content);
        ParcelUtils.writeToParcel(dest, verification_type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ImVerificationNtfMessage(Parcel in) {
        content = ParcelUtils.readFromParcel(in);
        verification_type = ParcelUtils.readIntFromParcel(in);
    }

    public static final Parcelable.Creator<ImVerificationNtfMessage> CREATOR = new Parcelable.Creator<ImVerificationNtfMessage>() {
        @Override
        public ImVerificationNtfMessage createFromParcel(Parcel source) {
            return new ImVerificationNtfMessage(source);
        }

        @Override
        public ImVerificationNtfMessage[] newArray(int size) {
            return new ImVerificationNtfMessage[size];
        }
    };
}
