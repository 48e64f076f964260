/*
 * Holds one page of recommended users and rank users, the rank and cover-user flags (sent as ints
 * where 1 means true) and a next timestamp. It also keeps a clock: notifyServerTime stores the
 * inherited getTime() times 1000 with the device's elapsedRealtime. getCurTime then adds the time
 * elapsed since that call, so notifyServerTime must run first.
 */
package vchat.common.entity.response;

import android.os.SystemClock;

import com.google.gson.annotations.SerializedName;
import com.innotech.deercommon.bean.base.BaseResponse;

import java.util.List;

import vchat.common.entity.RecommendUser;

public class MatchData extends BaseResponse {
    private List<RecommendUser> list;
    private List<RecommendUser> rank_users;
    private String gameCenterUrl;
    @SerializedName("rank_api_address")
    String rankUrl;
    @SerializedName("has_rank")
    int hasRank;
    @SerializedName("has_cover_user")
    int hasCoverUser;
    @SerializedName("cover_user_position")
    int coverUserPosition;
    long next_timestamp;
    private long offset;
    private long serverTime;

    public int getCoverUserPosition() {
        return coverUserPosition;
    }

    /**
     * Example: serverTime 1,000,000, offset 5,000 and elapsedRealtime now 8,000 give 1,003,000.
     * Before notifyServerTime both fields are 0, so the raw elapsedRealtime is returned.
     */
    public long getCurTime() {
        return serverTime + SystemClock.elapsedRealtime() - offset;
    }

    public String getGameCenterUrl() {
        return gameCenterUrl;
    }

    public long getNextTime() {
        // Scaled by the same factor of 1000 as notifyServerTime; getOriginNextTimeStamp returns
        // the unscaled value.
        return next_timestamp * 1000L;
    }

    public long getOriginNextTimeStamp() {
        return next_timestamp;
    }

    public String getRankUrl() {
        return rankUrl;
    }

    public List<RecommendUser> getRankUsers() {
        return rank_users;
    }

    public List<RecommendUser> getUsers() {
        return list;
    }

    public boolean hasCoverUser() {
        return hasCoverUser == 1;
    }

    public boolean hasRank() {
        return hasRank == 1;
    }

    public void notifyServerTime() {
        serverTime = getTime() * 1000;
        offset = SystemClock.elapsedRealtime();
    }

    public void setGameCenterUrl(String gameCenterUrl) {
        this.gameCenterUrl = gameCenterUrl;
    }

    public void setUsers(List<RecommendUser> list) {
        this.list = list;
    }
}
