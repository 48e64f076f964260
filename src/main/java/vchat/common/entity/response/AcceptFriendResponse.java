/*
 * Result of accepting a friend request: the related User from "relation_info" and an "expired"
 * flag.
 */
package vchat.common.entity.response;

import com.google.gson.annotations.SerializedName;
import com.innotech.deercommon.bean.base.BaseResponse;

import vchat.common.greendao.user.User;

public class AcceptFriendResponse extends BaseResponse {

    @SerializedName("relation_info")
    public User user;
    @SerializedName("expired")
    public boolean expired;
}
