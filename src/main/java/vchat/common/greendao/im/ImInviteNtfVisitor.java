/*
 * Carries a visitor notification: the visiting user and an access time, registered as VISITOR_NTF
 * and flagged counted and persisted. JSON payloads go through Gson, using the SerializedName keys.
 * Parcels go through ParcelUtils in a fixed field order.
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
import vchat.common.greendao.user.UserBase;

/**
 * 融云 访客消息
 */
@MessageTag(value = "VISITOR_NTF", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
@Keep
public class ImInviteNtfVisitor extends BaseMessageBean {
    private static final String TAG = "ImInviteNtfVisitor";
    /**
     * Gson maps this field to the visitor key and access_time to the access_time key, in both
     * directions.
     */
    @SerializedName("visitor")
    private UserBase visitor;
    @SerializedName("access_time")
    private long access_time;



    /**
     * Gson builds a throwaway instance from the payload, and its two fields are copied onto this
     * one. Any failure is logged and leaves visitor null and access_time 0.
     */
    public ImInviteNtfVisitor(byte[] bytes) {
        try {
            String jsonString = new String(bytes, StandardCharsets.UTF_8);
            ImInviteNtfVisitor imInviteNtfVisitor = GsonUtil.fromJson(jsonString, ImInviteNtfVisitor.class);
            this.visitor = imInviteNtfVisitor.visitor;
            this.access_time = imInviteNtfVisitor.access_time;
        } catch (Exception e) {
            LogUtil.error("janedoe", "", e);
        }
    }

    /**
     * Serializes this instance with Gson and returns its UTF-8 bytes, or null if serialization
     * throws.
     */
    @Override
    public byte[] encode() {
        try {
            String jsonString = GsonUtil.toJson(this);
            return jsonString.getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtil.error("janedoe", "", e);
        }
        return null;
    }



    public long getAccess_time() {
        return access_time;
    }


    public UserBase getVisitor() {
        return visitor;
    }


    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes visitor and then access_time, the order the Parcel constructor reads them in.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        ParcelUtils.writeToParcel(parcel, this.visitor);
        ParcelUtils.writeToParcel(parcel, Long.valueOf(this.access_time));
    }

    public ImInviteNtfVisitor(Parcel parcel) {
        this.visitor = ParcelUtils.readFromParcel(parcel, UserBase.class);
        this.access_time = ParcelUtils.readLongFromParcel(parcel).longValue();
    }

    public static final Parcelable.Creator<ImInviteNtfVisitor> CREATOR = new Parcelable.Creator<ImInviteNtfVisitor>() {
        @Override
        public ImInviteNtfVisitor createFromParcel(Parcel parcel) {
            return new ImInviteNtfVisitor(parcel);
        }

        @Override
        public ImInviteNtfVisitor[] newArray(int i) {
            return new ImInviteNtfVisitor[i];
        }
    };
}
