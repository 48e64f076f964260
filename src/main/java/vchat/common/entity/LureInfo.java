/*
 * Response bundling random match pairs, recommended online users, a cover page, a message text and
 * a product, each exposed only through a getter.
 */
package vchat.common.entity;

import com.google.gson.annotations.SerializedName;
import com.innotech.deercommon.bean.base.BaseResponse;

import java.util.ArrayList;

import vchat.common.greendao.user.UserBase;

public class LureInfo extends BaseResponse {
    @SerializedName("random_match_list")
    ArrayList<LureMatchedUser> randomMatchUsers;
    @SerializedName("recommend_users")
    ArrayList<OnlineUser> recommendUsers;
    /**
     * Has no annotation, so covers and product are read from keys with exactly those names.
     */
    LureCover covers;
    @SerializedName("send_msg_content")
    String msgContent;
    ProductInfo product;

    public LureCover getCovers() {
        return covers;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public ProductInfo getProduct() {
        return product;
    }

    public ArrayList<LureMatchedUser> getRandomMatchUsers() {
        return randomMatchUsers;
    }

    public ArrayList<OnlineUser> getRecommendUsers() {
        return recommendUsers;
    }

    /**
     * Inner class that adds a selection flag to UserBase; the flag starts false, and only
     * setSelected changes it.
     */
    public class OnlineUser extends UserBase {
        private boolean isSelected;

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }
    }
}
