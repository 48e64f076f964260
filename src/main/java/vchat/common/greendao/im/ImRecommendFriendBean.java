/*
 * Carries a list of recommended users and a recommendation type as an IM message tagged
 * RECOMMEND_USERS, which is both counted and persisted. Incoming bytes are decoded as UTF-8 JSON,
 * and each array element is converted into a RecommendUser by Gson. encode builds the same JSON
 * shape by hand. writeToParcel and the Parcel constructor move the type first and the list second,
 * so their order must stay in step. Wherever no known type number is found, the type falls back to
 * REGISTER.
 */
package vchat.common.greendao.im;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.kevin.core.utils.GsonUtil;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vchat.common.greendao.im.base.BaseMessageBean;
import vchat.common.greendao.user.UserBase;

@Keep
@MessageTag(value = "RECOMMEND_USERS", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class ImRecommendFriendBean extends BaseMessageBean {

    /**
     * Stays null until a payload with "recommend_users" is decoded or setRecommendUsers is called.
     * While it is null, encode writes neither the type nor the users.
     */
    private List<RecommendUser> recommendUsers;

    public RecommendType type;

    /**
     * Maps the wire integer to a kind of recommendation: 0 is REGISTER and 1 is IMPROVE_DATA.
     */
    public enum RecommendType {
        REGISTER(0),
        IMPROVE_DATA(1);
        /**
         * The initial value of 1 is always overwritten by the constructor. Each constant's number
         * comes only from its declaration.
         */
        private int value = 1;

        RecommendType(int value) {
            this.value = value;
        }

        /**
         * Searches the constants one by one. An unmatched number, such as 5, returns REGISTER
         * instead of null, so callers always get a constant back.
         */
        public static RecommendType setValue(int value) {
            for (RecommendType c : RecommendType.values()) {
                if (value == c.getValue()) {
                    return c;
                }
            }
            return RecommendType.REGISTER;
        }

        public int getValue() {
            return value;
        }
    }


    public ImRecommendFriendBean(byte[] data) {

        // Stays null only if the UTF-8 decoding below throws.
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e("ImRecommendFriendBean", "UnsupportedEncodingException", e);
        }

        // A JSONException thrown here is only logged, so a partly parsed bean may be returned with
        // type set to REGISTER.
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);

            // When the key is absent, recommendUsers keeps its previous value, which is null for a
            // new object.
            if (jsonObject.has("recommend_users")) {
                JSONArray recommendUsers = jsonObject.getJSONArray("recommend_users");

                List<RecommendUser> userList = new ArrayList<>();

                for (int i = 0; i < recommendUsers.length(); i++) {
                    JSONObject recommendUser = recommendUsers.getJSONObject(i);

                    // Each element is turned back into a JSON string and handed to Gson. The
                    // "message" and "user_info" keys fill RecommendUser through its field names
                    // and its SerializedName annotation.
                    userList.add(GsonUtil.fromJson(recommendUser.toString(), RecommendUser.class));

                }

                setRecommendUsers(userList);
            }

            // optInt returns 0 when the value is not a number, and 0 maps to REGISTER. For
            // example, "type":"x" and "type":0 give the same result.
            if (jsonObject.has("type")) {
                type = ImRecommendFriendBean.RecommendType.setValue(jsonObject.optInt("type"));
            } else {
                type = ImRecommendFriendBean.RecommendType.REGISTER;
            }

        } catch (JSONException e) {
            RLog.e("ImRecommendFriendBean", "JSONException " + e.getMessage());
            type = ImRecommendFriendBean.RecommendType.REGISTER;
        }
    }

    @Override
    public byte[] encode() {

        JSONObject jsonObject = new JSONObject();

        // The type is written only inside this branch, so a bean with a null list encodes to "{}".
        // With a non-null list, type and every userInfo must be non-null, because their getters
        // are called without a check.
        if (recommendUsers != null) {

            JSONArray recommendArray = new JSONArray();

            try {
                jsonObject.put("type", type.getValue());
                for (RecommendUser recommendUser : recommendUsers) {

                    JSONObject userObject = new JSONObject();
                    // The user fields are flattened into an object under "user_info", next to
                    // "message". This matches the shape the byte constructor hands to Gson.
                    userObject.put("user_id", recommendUser.userInfo.getUserId());
                    userObject.put("nickname", recommendUser.userInfo.getNickname());
                    userObject.put("avatar", recommendUser.userInfo.getAvatar());
                    userObject.put("ry_id", recommendUser.userInfo.getRyId());
                    userObject.put("sex", recommendUser.userInfo.getSex());
                    // The "weight" key carries the value of getRelation().
                    userObject.put("weight", recommendUser.userInfo.getRelation());

                    JSONObject subObject = new JSONObject();
                    subObject.put("message", recommendUser.message);
                    subObject.put("user_info", userObject);
                    recommendArray.put(subObject);
                }
                // If any put above throws, the log entry is the only trace. The keys written
                // before the failure still remain in jsonObject.
                jsonObject.putOpt("recommend_users", recommendArray);
            } catch (JSONException e) {
                RLog.e("ImRecommendFriendBean", "JSONException " + e.getMessage());
            }
        }

        try {
            return jsonObject.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e("ImRecommendFriendBean", "UnsupportedEncodingException", e);
        }

        // Reached only when the UTF-8 conversion throws.
        return null;
    }

    public List<RecommendUser> getRecommendUsers() {
        return recommendUsers;
    }

    public void setRecommendUsers(List<RecommendUser> recommendUsers) {
        this.recommendUsers = recommendUsers;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The type number goes first, then the list. The Parcel constructor reads them back in
        // this same order.
        ParcelUtils.writeToParcel(dest, type.getValue());
        ParcelUtils.writeListToParcel(dest, recommendUsers);
    }

    /**
     * Lets the Android Parcel system rebuild the bean through the Parcel constructor.
     */
    public static final Parcelable.Creator<ImRecommendFriendBean> CREATOR = new Parcelable.Creator<ImRecommendFriendBean>() {

        public ImRecommendFriendBean createFromParcel(Parcel source) {
            return new ImRecommendFriendBean(source);
        }

        public ImRecommendFriendBean[] newArray(int size) {
            return new ImRecommendFriendBean[size];
        }
    };

    public ImRecommendFriendBean(Parcel in) {
        // The number is read through setValue, so an unknown value becomes REGISTER here as well.
        type = ImRecommendFriendBean.RecommendType.setValue(ParcelUtils.readIntFromParcel(in));
        recommendUsers = ParcelUtils.readListFromParcel(in, RecommendUser.class);
    }

    /**
     * One recommended user: a message text and the profile it belongs to.
     */
    public static class RecommendUser implements Parcelable {
        public String message;
        /**
         * Matches the "user_info" key that encode writes, so Gson can map it back when decoding.
         */
        @SerializedName("user_info")
        public UserBase userInfo;

        /**
         * Reads message and then userInfo, the same order writeToParcel uses.
         */
        public RecommendUser(Parcel in) {
            message = ParcelUtils.readFromParcel(in);
            userInfo = ParcelUtils.readFromParcel(in, UserBase.class);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            ParcelUtils.writeToParcel(parcel, message);
            ParcelUtils.writeToParcel(parcel, userInfo);
        }

        public static final Creator<RecommendUser> CREATOR = new Creator<RecommendUser>() {
            @Override
            public RecommendUser createFromParcel(Parcel parcel) {
                return new RecommendUser(parcel);
            }

            @Override
            public RecommendUser[] newArray(int i) {
                return new RecommendUser[i];
            }
        };
    }
}
