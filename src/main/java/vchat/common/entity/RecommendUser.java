/*
 * Extends User with what a recommendation entry adds: a video URL, the call cost and an identity
 * bit field, all read from JSON through Gson. It also holds flags for liked, tag-ignore,
 * animation, video-played and call-shown; they start false and change only through setters or, for
 * public fields, direct writes. isCallUser reads one bit of identity.
 */
package vchat.common.entity;

import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import vchat.common.greendao.user.User;
import vchat.common.greendao.user.UserBg;
import vchat.common.greendao.user.UserChatTag;

public class RecommendUser extends User implements Parcelable {

    @SerializedName("recommend_video")
    public String recommendVideo;

    @SerializedName("video_charge_num")
    public int callCost;

    /**
     * A bit field, of which only bit 0x10 is tested in this class.
     */
    public int identity;

    boolean isLiked = false;

    /**
     * Null until setTag is called; nothing here derives it from other fields.
     */
    private ChatTag tag;

    boolean tagIgnore = false;

    private boolean isShowAnimation;

    boolean isVideoPlayed = false;

    public boolean callShowed = false;


    /**
     * Passes isOnline through to User, unlike other User subclasses that omit it.
     */
    public RecommendUser(long userId, String globalId, String ryId, int relation, String nickname, String avatar, String telephone, int sex, String profile, String baseSign, long updateTime, int region, String birthday, String country_code, String sign, UserBg[] background_img, String nick_id, int[] multilingual, int nation, Integer[] interests, UserChatTag[] userChatTags, int vip, int level, int isOnline) {
        super(userId, globalId, ryId, relation, nickname, avatar, telephone, sex, profile, baseSign, updateTime, region, birthday, country_code, sign, background_img, nick_id, multilingual, nation, interests, userChatTags, vip, level, isOnline);
    }

    public String getRecommendVideo() {
        return recommendVideo;
    }

    public ChatTag getTag() {
        return tag;
    }

    public boolean isCallShowed() {
        return callShowed;
    }

    // bit 0x10 of identity marks a user who can be called
    public boolean isCallUser() {
        // For example, identity 0x13 gives 0x13 & 0x10 = 0x10, so true, while identity 0x0F gives
        // 0, so false.
        return ((identity & 0x10) == 0x10);
    }

    public boolean isLiked() {
        return isLiked;
    }

    public boolean isShowAnimation() {
        return isShowAnimation;
    }

    public boolean isTagIgnore() {
        return tagIgnore;
    }

    public boolean isVideoPlayed() {
        return isVideoPlayed;
    }

    /**
     * Returns this so calls can be chained, as in setCallCost(5).setRecommendVideo(url). The flag
     * setters return void and end a chain.
     */
    public RecommendUser setCallCost(int callCost) {
        this.callCost = callCost;
        return this;
    }

    public void setCallShowed(boolean callShowed) {
        this.callShowed = callShowed;
    }

    public void setLiked(boolean liked) {
        isLiked = liked;
    }

    public RecommendUser setRecommendVideo(String recommendVideo) {
        this.recommendVideo = recommendVideo;
        return this;
    }

    public void setShowAnimation(boolean showAnimation) {
        isShowAnimation = showAnimation;
    }

    public void setTag(ChatTag tag) {
        this.tag = tag;
    }

    public void setTagIgnore(boolean tagIgnore) {
        this.tagIgnore = tagIgnore;
    }

    public void setVideoPlayed(boolean videoPlayed) {
        isVideoPlayed = videoPlayed;
    }
}
