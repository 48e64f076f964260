/*
 * Carries one user record as IM message content, counted and persisted under the REGISTER_NTF tag.
 * The record travels two ways: encode and the byte[] constructor turn it into UTF-8 JSON nested
 * under "register_user", while writeToParcel and the Parcel constructor pass it through
 * ParcelUtils. Each of the two pairs must stay symmetric.
 */
package vchat.common.greendao.im;

import android.os.Parcel;

import androidx.annotation.Keep;

import com.kevin.core.utils.GsonUtil;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import vchat.common.greendao.im.base.BaseMessageBean;
import vchat.common.greendao.user.UserBase;

@MessageTag(value = "REGISTER_NTF", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
@Keep
public class ImAddressUserRegisterNtfBean extends BaseMessageBean {

    /**
     * Null until set or decoded; when null, encode emits an empty JSON object, and decoding such
     * bytes leaves it null.
     */
    private UserBase registerUser;

    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        if (registerUser != null) {
            JSONObject userObj = new JSONObject();
            try {
                userObj.put("user_id", registerUser.getUserId());
                userObj.put("nickname", registerUser.getNickname());
                userObj.put("avatar", registerUser.getAvatar());
                userObj.put("ry_id", registerUser.getRyId());
                userObj.put("sex", registerUser.getSex());
                // The "weight" key is filled from getRelation(), not from a getter of that name.
                userObj.put("weight", registerUser.getRelation());

                // putOpt would skip a null value, but userObj is never null here, so the key is
                // always written once registerUser exists.
                jsonObject.putOpt("register_user", userObj);
            } catch (JSONException e) {
                RLog.e("ImAddressUserRegisterNtfBean", "JSONException " + e.getMessage());
            }
        }

        try {
            return jsonObject.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e("ImAddressUserRegisterNtfBean", "UnsupportedEncodingException", e);
        }
        return null;
    }

    public ImAddressUserRegisterNtfBean(byte[] data) {

        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e("ImAddressUserRegisterNtfBean", "UnsupportedEncodingException", e);
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);

            if (jsonObject.has("register_user")) {
                // optString on a nested object returns its JSON text, which Gson then maps onto
                // UserBase, so which of the encoded keys come back depends on UserBase's own field
                // mapping.
                registerUser = GsonUtil.fromJson(jsonObject.optString("register_user"), UserBase.class);
            }
        } catch (JSONException err) {
            RLog.e("ImAddressUserRegisterNtfBean", "JSONException " + err.getMessage());
        }
    }

    public UserBase getRegisterUser() {
        return registerUser;
    }

    public void setRegisterUser(UserBase registerUser) {
        this.registerUser = registerUser;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel holds only this one field, and the Parcel constructor reads it back with the
        // same ParcelUtils helper and class.
        ParcelUtils.writeToParcel(dest, registerUser);
    }

    public static final Creator<ImAddressUserRegisterNtfBean> CREATOR = new Creator<ImAddressUserRegisterNtfBean>() {
        public ImAddressUserRegisterNtfBean createFromParcel(Parcel source) {
            return new ImAddressUserRegisterNtfBean(source);
        }

        public ImAddressUserRegisterNtfBean[] newArray(int size) {
            return new ImAddressUserRegisterNtfBean[size];
        }
    };

    public ImAddressUserRegisterNtfBean(Parcel in) {
        this.registerUser = ParcelUtils.readFromParcel(in, UserBase.class);
    }
}
