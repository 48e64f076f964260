/*
 * Holds the user profile returned by the server: identity bits, tokens, Rongyun ids, push topics,
 * location and registration time. Helper methods derive values from these fields. getNickname
 * falls back to a configured default plus the last four digits of userId. topicsChanged compares
 * server and local push topics. registerDays counts days since create_time using
 * ServerTimeManager. getThumbnailAvatar adds a resize query.
 */
package vchat.common.entity.response;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.innotech.deercommon.bean.base.BaseResponse;
import com.kevin.core.http.net.ServerTimeManager;
import com.kevin.core.utils.DensityUtil;
import com.kevin.core.utils.LogUtil;

import java.io.Serializable;

import vchat.common.greendao.user.UserBg;
import vchat.common.greendao.user.UserChatTag;
import vchat.common.manager.ConfigManager;

@Keep
public class UserInfo extends BaseResponse implements Serializable {
    /**
     * Computed once when the class loads, as a quarter of the screen width at that time; a width
     * of 1080 gives 270.
     */
    private static final int AVATAR_WIDTH = DensityUtil.getScreenWidth() / 4;
    public class H5{
        public String invite;
    }

    @SerializedName("h5_url")
    public H5 h5;
    public int identity;
    @SerializedName("sex")
    public int sex;
    @SerializedName("user_id")
    public long userId;
    /**
     * Defaults to -1 when the response has no region key.
     */
    @SerializedName("region")
    public int region = -1;   //注册所在地
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("background")
    public UserBg[] background_img;
    @SerializedName("chat_tags")
    public UserChatTag[] userChatTags;
    public int status;
    @SerializedName("level")
    public int level = 0;
    @SerializedName("multilingual")
    public int[] multilingual;

    @SerializedName("user_interests")
    public Integer[] userInterests;
    @SerializedName("nick_id")
    public String nickId;

    @SerializedName("avatar")
    public String avatar;   //头像
    @SerializedName("profile")
    public String profile = ""; // 简介
    @SerializedName("pre_video")
    public int preVideo = 1;
    @SerializedName("type")
    public int type;   //2 为收费用户
    @SerializedName("token")
    public String token;   //一方token
    @SerializedName("tk")
    public String tk;   //三方token
    @SerializedName("ry_id")
    public String ryId;   //融云ID
    @SerializedName("ry_token")
    public String ryToken;   //融云Token
    @SerializedName("forbid_update_nation")
    public int forbidUpdateNation;
    @SerializedName("forbid_update_nickId")
    public int forbidUpdateNickId;

    @SerializedName("draw_video_info")
    public DrawVideoInfo drawVideoInfo;
    @SerializedName("complete_percent")
    public int complete_percent;    // 资料完整百分度
    @SerializedName("country")
    public int country;

    @SerializedName("authorize_phone")
    public int authorizePhone;

    @SerializedName("telephone")
    public String telephone;
    @SerializedName("country_code")
    public String countryCode;
    @SerializedName("lan_key")
    public String lan_key;

    @SerializedName("is_vip")
    public int is_vip = 0;


    /**
     * 是签约主播
     */
    public boolean isSigingUser() {
        // identity is a bit set, and each check masks one bit, so roles can overlap: identity 0x25
        // (0x20|0x04|0x01) passes isSigingUser, isMcnUser and isNightClubHost but not
        // isOnLineMasterUser.
        return (identity & 0x04) == 0x04;
    }

    /**
     * 是公会会长
     */
    public boolean isMcnUser() {
        return (identity & 0x01) == 0x01;
    }

    /**
     * 是夜店主播
     */
    public boolean isNightClubHost() {
        return (identity&0x20)==0x20;
    }

    /**
     * 是线上主播
     */
    public boolean isOnLineMasterUser() {
        return (identity&0x40)==0x40;
    }

    public int getLevel() {
        return level;
    }

    public boolean isChargeUser() {
        return type == 2;
    }

    public String getNickname() {
        if (TextUtils.isEmpty(nickname)) {
            // An empty or null nickname becomes the configured default nickname plus the last four
            // digits of userId, for example the default plus "6789" for userId 123456789.
            return ConfigManager.getInstance().getConfigInfo().commonConfig.defaultNickname + getEndUserId(4);
        }
        return nickname;
    }

    /**
     * length -1, or any length at least as long as the id's digits, returns the whole id. Other
     * negative lengths make substring throw.
     */
    private String getEndUserId(int length) {
        if (length == -1) return String.valueOf(this.userId);
        if (length >= String.valueOf(this.userId).length()) return String.valueOf(this.userId);

        // Reverse, take the first length chars, reverse again: 123456789 with length 4 gives
        // "987654321", then "9876", then "6789".
        return new StringBuilder(new StringBuilder("" + this.userId).reverse().substring(0, length)).reverse().toString();
    }

    @SerializedName("first_login")
    public int firstLogin;


    public String[] getPushToics() {
        return pushToics;
    }

    @SerializedName("push_topics")
    String[] pushToics;

    /**
     * 判断和本地订阅的topics是否不一致
     */
    public boolean topicsChanged(String[] topics) {
        // Both null counts as unchanged, and exactly one null counts as changed.
        if (pushToics == null && topics == null){
            LogUtil.verbose("topicsChanged", "1");
            return false;
        }else if (pushToics == null || topics == null){
            LogUtil.verbose("topicsChanged", "2");
            return true;
        }else if (pushToics.length != topics.length){
            LogUtil.verbose("topicsChanged", "3");
            return true;
        }
        // Order is ignored. Each local topic must appear among the server topics and the lengths
        // must match, so duplicates can hide a difference: ["a","a"] against ["a","b"] reports
        // unchanged. A null element in topics throws on equals.
        for (String topic : topics) {
            boolean contain = false;
            for (String pushToic : pushToics) {
                if (topic.equals(pushToic)) {
                    contain = true;
                }
            }
            if (!contain) {
                return true;
            }
        }
        LogUtil.verbose("topicsChanged", "4");
        return false;
    }

    public int getSex() {
        return sex;
    }

    public int registerDays() {
        // A registerTime of 0 means no time is known and gives 0 days.
        if (registerTime == 0L) return 0;
        long now = (ServerTimeManager.getInstance().getServerTime() / 1000);
        // Integer division by 86400: a difference of 200,000 gives 2 days. A negative difference,
        // where the server time is earlier than registerTime, is clamped to 0.
        int days = (int) ((now - registerTime) / (3600 * 24));
        return days >= 0 ? days : 0;
    }

    @SerializedName("is_show_gift_video")
    public int isShowGiftVideo;

    /**
     * @return 缩放尺寸的头像URL
     */
    public String getThumbnailAvatar() {
        if (!TextUtils.isEmpty(avatar)) {
            // Appends a resize query using AVATAR_WIDTH as the h_ value, for example
            // "?x-oss-process=image/resize,h_270". A null or empty avatar is returned unchanged.
            return avatar + "?x-oss-process=image/resize,h_" + AVATAR_WIDTH;
        }
        return avatar;
    }

    @SerializedName("nation")
    public int nation;

    @SerializedName("latitude")
    public double latitude;

    @SerializedName("longitude")
    public double longitude;

    @SerializedName("device_code")
    public String deviceCode;
    @SerializedName("birthday")
    public String birthday;
    /**
     * Read from create_time and compared with the server time divided by 1000 in registerDays, so
     * both must use the same unit.
     */
    @SerializedName("create_time")
    public long registerTime;
}
