/*
 * Group invitation card content tagged GROUP_INVITATION, counted and persisted. It holds a group
 * id, an inviting user id, four strings and an in flag. encode writes the first six as UTF-8 JSON,
 * and the byte[] constructor reads whichever of those keys are present. The in flag travels only
 * in the Parcel form, so a bean decoded from bytes has in false.
 */
package vchat.common.greendao.im;

import android.os.Parcel;
import android.util.Log;

import androidx.annotation.Keep;

import com.orhanobut.logger.Logger;

import io.rong.imlib.MessageTag;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

import vchat.common.greendao.im.base.BaseMessageBean;

@Keep
@MessageTag(value = "GROUP_INVITATION", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class ImCardInfoBean extends BaseMessageBean {

    public long groupId;
    public long inviteUserId;
    public String avatar;
    public String title;
    public String content;
    public String footer;
    public boolean in = false; //是否已经加入

    public ImCardInfoBean() {

    }

    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Keys are the camelCase field names, and the byte[] constructor reads the same six
            // keys back.
            jsonObject.put("groupId", groupId);
            jsonObject.put("inviteUserId", inviteUserId);
            jsonObject.put("avatar", avatar);
            jsonObject.put("title", title);
            jsonObject.put("content", content);
            jsonObject.put("footer", footer);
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
        // The superclass's writeToParcel runs before the seven values below are written.
        super.writeToParcel(dest, flags);
        dest.writeLong(this.groupId);
        dest.writeLong(this.inviteUserId);
        dest.writeString(this.avatar);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.footer);
        dest.writeByte((byte) (this.in ? 1 : 0));
    }

    public ImCardInfoBean(byte[] data) {

        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        try {
            // Each key is optional; absent ones leave the field at 0 or null.
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has("groupId")) {
                this.groupId = jsonObject.optLong("groupId");
            }
            if (jsonObject.has("inviteUserId")) {
                this.inviteUserId = jsonObject.optLong("inviteUserId");
            }
            if (jsonObject.has("avatar")) {
                this.avatar = jsonObject.optString("avatar");
            }
            if (jsonObject.has("title")) {
                this.title = jsonObject.optString("title");
            }
            if (jsonObject.has("content")) {
                this.content = jsonObject.optString("content");
            }
            if (jsonObject.has("footer")) {
                this.footer = jsonObject.optString("footer");
            }

        } catch (Exception e) {
            Logger.e("qchat", e);
            return;
        }
    }

    /**
     * Reads the seven values in the order they follow the super call in writeToParcel.
     */
    protected ImCardInfoBean(Parcel in) {
        this.groupId = in.readLong();
        this.inviteUserId = in.readLong();
        this.avatar = in.readString();
        this.title = in.readString();
        this.content = in.readString();
        this.footer = in.readString();
        this.in = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Rebuilds beans through the protected Parcel constructor.
     */
    public static final Creator<ImCardInfoBean> CREATOR = new Creator<ImCardInfoBean>() {
        @Override
        public ImCardInfoBean createFromParcel(Parcel source) {
            return new ImCardInfoBean(source);
        }

        @Override
        public ImCardInfoBean[] newArray(int size) {
            return new ImCardInfoBean[size];
        }
    };
}
