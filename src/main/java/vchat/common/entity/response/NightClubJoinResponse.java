/*
 * Holds the result of joining a night club room: a visitor timeout value and the visitor's
 * room-user record, both settable after parsing.
 */
package vchat.common.entity.response;

import com.google.gson.annotations.SerializedName;
import com.innotech.deercommon.bean.base.BaseResponse;

import vchat.common.entity.RoomUser;

public class NightClubJoinResponse extends BaseResponse {

    /**
     * Filled from the "visitor_timeout" key, so its value is whatever timeout the server sends
     * under that name.
     */
    @SerializedName("visitor_timeout")
    long joinTime;

    @SerializedName("visitor_info")
    RoomUser user;

    public long getJoinTime() {
        return joinTime;
    }

    public RoomUser getUser() {
        return user;
    }

    public void setJoinTime(long joinTime) {
        this.joinTime = joinTime;
    }

    public void setUser(RoomUser user) {
        this.user = user;
    }

}
