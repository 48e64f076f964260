/*
 * Carries a contact-operation notification between a UTF-8 JSON payload and an Android parcel. The
 * notification holds an operation name, the acting user, a message, an extra string and an invite
 * time. The byte constructor and encode are the JSON pair and must agree on keys. The Parcel
 * constructor and writeToParcel are the parcel pair and must agree on field order. The MessageTag
 * registers it as INVITE_NTF, flagged counted and persisted.
 */
package vchat.common.greendao.im;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.kevin.core.utils.GsonUtil;
import com.kevin.core.utils.LogUtil;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import vchat.common.greendao.im.base.BaseMessageBean;
import vchat.common.greendao.user.UserBase;

/**
 * 融云添加好友消息
 */
@MessageTag(value = "INVITE_NTF", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
@Keep
public class ImInviteNtfMessageBean extends BaseMessageBean {
    private static final String TAG = "ContactNotificationMessage";
    /**
     * Known values for the operation field; nothing in this class checks operation against them,
     * so any string passes through unchanged.
     */
    public static final String CONTACT_OPERATION_ACCEPT_RESPONSE = "AcceptResponse";
    public static final String CONTACT_OPERATION_AUTOADDFRIEND_RESPONSE = "ShareAcceptResponse";
    public static final String CONTACT_OPERATION_DELETE_RESPONSE = "DeleteResponse";
    public static final String CONTACT_OPERATION_REJECT_RESPONSE = "RejectResponse";
    public static final String CONTACT_OPERATION_REQUEST = "Request";
    private String message;
    private UserBase operationUser;
    private String operation;
    private String extra;
    /**
     * Stored under the invite_time key; decodes to 0 when the key is absent, because optLong
     * defaults to 0.
     */
    private long inviteTime;

    public String getExtra() {
        return this.extra;
    }

    public long getInviteTime() {
        return this.inviteTime;
    }

    public String getMessage() {
        return this.message;
    }

    public String getOperation() {
        return this.operation;
    }

    public UserBase getOperationUser() {
        return this.operationUser;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setInviteTime(long inviteTime) {
        this.inviteTime = inviteTime;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public void setOperationUser(UserBase operationUser) {
        this.operationUser = operationUser;
    }

    /**
     * Decodes a UTF-8 JSON payload. A JSONException is logged and swallowed, so a bad payload
     * yields an object holding whatever fields were set before the failure, with the rest left at
     * their defaults.
     */
    public ImInviteNtfMessageBean(byte[] bytes) {
        String jsonString = null;
        try {
            jsonString = new String(bytes, "UTF-8");
            LogUtil.info("janedoe", "" + jsonString);
        } catch (UnsupportedEncodingException e) {
            RLog.e("ContactNotificationMessage", "UnsupportedEncodingException", e);
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonString);
            // optString returns an empty string rather than null for a missing key, so operation,
            // message and extra decode to "" when absent.
            this.setOperation(jsonObj.optString("operation"));
            this.setInviteTime(jsonObj.optLong("invite_time"));
            // The whole operation_user value is handed to Gson as a UserBase; the field stays null
            // when the key is missing.
            if (jsonObj.has("operation_user")) {
                this.operationUser = GsonUtil.fromJson(jsonObj.optString("operation_user"), UserBase.class);
            }
            this.setMessage(jsonObj.optString("message"));
            this.setExtra(jsonObj.optString("extra"));
        } catch (JSONException e) {
            RLog.e("ContactNotificationMessage", "JSONException " + e.getMessage());
        }

    }

    /**
     * Builds the payload the byte constructor reads back. putOpt skips null values, so a null
     * operation produces no key, while invite_time is always written.
     */
    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("operation", this.operation);
            json.putOpt("invite_time", this.inviteTime);
            // Empty message and extra are left out; since decoding turns a missing key into "", an
            // empty string survives the round trip as an empty string.
            if (!TextUtils.isEmpty(this.message)) {
                json.putOpt("message", this.message);
            }

            if (!TextUtils.isEmpty(this.getExtra())) {
                json.putOpt("extra", this.getExtra());
            }

            // Only the six user properties listed below go into the nested object, with
            // getRelation stored under the weight key. Decoding can therefore restore only what
            // these keys carry.
            if (this.operationUser != null) {
                JSONObject user = new JSONObject();
                try {
                    user.put("user_id", this.operationUser.getUserId());
                    user.put("nickname", this.operationUser.getNickname());
                    user.put("avatar", this.operationUser.getAvatar());
                    user.put("ry_id", this.operationUser.getRyId());
                    user.put("sex", this.operationUser.getSex());
                    user.putOpt("weight", this.operationUser.getRelation());
                    json.putOpt("operation_user", user);
                } catch (JSONException e) {
                    RLog.e("MessageContent", "JSONException " + e.getMessage());
                }
            }
        } catch (JSONException e) {
            RLog.e("ContactNotificationMessage", "JSONException " + e.getMessage());
        }

        LogUtil.info("janedoe", "" + json);
        try {
            return json.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e("ContactNotificationMessage", "UnsupportedEncodingException", e);
            // Callers receive null instead of bytes if UTF-8 encoding fails.
            return null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order is operation, user, message, time, extra, and it must match the Parcel
     * constructor's read order exactly; swapping one side shifts every later field.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        ParcelUtils.writeToParcel(parcel, this.operation);
        ParcelUtils.writeToParcel(parcel, this.operationUser);
        ParcelUtils.writeToParcel(parcel, this.message);
        ParcelUtils.writeToParcel(parcel, Long.valueOf(this.inviteTime));
        ParcelUtils.writeToParcel(parcel, this.extra);
    }

    /**
     * Reads fields back in the same order writeToParcel wrote them.
     */
    public ImInviteNtfMessageBean(Parcel parcel) {
        this.operation = ParcelUtils.readFromParcel(parcel);
        this.operationUser = ParcelUtils.readFromParcel(parcel, UserBase.class);
        this.message = ParcelUtils.readFromParcel(parcel);
        this.inviteTime = ParcelUtils.readLongFromParcel(parcel).longValue();
        this.extra = ParcelUtils.readFromParcel(parcel);
    }

    /**
     * Lets Android rebuild instances from a parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<ImInviteNtfMessageBean> CREATOR = new Parcelable.Creator<ImInviteNtfMessageBean>() {
        @Override
        public ImInviteNtfMessageBean createFromParcel(Parcel parcel) {
            return new ImInviteNtfMessageBean(parcel);
        }

        @Override
        public ImInviteNtfMessageBean[] newArray(int i) {
            return new ImInviteNtfMessageBean[i];
        }
    };
}
