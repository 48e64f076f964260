/*
 * Describes a user that Gson reads from snake_case JSON, extending UserBase with location, status,
 * charge, background and profile fields. The data class has an array property, so equals and
 * hashCode are written by hand: backgroundImg compares by content, and UserBase's own state is
 * folded in.
 */
package vchat.common.entity

import com.google.gson.annotations.SerializedName
import vchat.common.greendao.user.UserBase
import vchat.common.greendao.user.UserBg

data class OnlineUsers(
    @SerializedName("country_code")
    val countryCode: String?="",
    @SerializedName("nick_id")
    val nickId: String?="",
    @SerializedName("birthday")
    val birthday: String?="",
    @SerializedName("live_status")
    val liveStatus: Int,
    @SerializedName("is_online")
    val isOnline: Int,
    @SerializedName("nation")
    val nation: Int,
    @SerializedName("region")
    val region: Int,
    @SerializedName("identity")
    val identity: Int,
    @SerializedName("type")
    val type: Int,
    @SerializedName("video_charge_num")
    val videoChargeNum:Int,
    @SerializedName("background")
    val backgroundImg: Array<UserBg>?,
    @SerializedName("profile")
    val profile: String?="",
    @SerializedName("profile_order")
    val profileOrder: String?="",
    @SerializedName("recommend_video")
    val recommendVideo: String?=""
) : UserBase() {


    /**
     * Checks identity first, then the exact runtime class, then UserBase equality, then each
     * field, returning false at the first mismatch.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        if (!super.equals(other)) return false

        // The class check above guarantees this cast succeeds.
        other as OnlineUsers

        // nickId and videoChargeNum are never compared, so instances that differ only in them
        // count as equal.
        if (countryCode != other.countryCode) return false
        if (birthday != other.birthday) return false
        if (liveStatus != other.liveStatus) return false
        if (isOnline != other.isOnline) return false
        if (nation != other.nation) return false
        if (region != other.region) return false
        if (identity != other.identity) return false
        if (type != other.type) return false
        // Two null arrays are equal and one null is not; otherwise the arrays must match element
        // by element.
        if (backgroundImg != null) {
            if (other.backgroundImg == null) return false
            if (!backgroundImg.contentEquals(other.backgroundImg)) return false
        } else if (other.backgroundImg != null) return false
        if (profile != other.profile) return false
        if (profileOrder != other.profileOrder) return false
        if (recommendVideo != other.recommendVideo) return false

        return true
    }

    override fun hashCode(): Int {
        // Starts from UserBase's hash and folds in the same fields as equals, in the same order,
        // multiplying by 31 at each step. A null string adds 0, so matching field values give
        // matching hashes.
        var result = super.hashCode()
        result = 31 * result + (countryCode?.hashCode() ?: 0)
        result = 31 * result + (birthday?.hashCode() ?: 0)
        result = 31 * result + liveStatus
        result = 31 * result + isOnline
        result = 31 * result + nation
        result = 31 * result + region
        result = 31 * result + identity
        result = 31 * result + type
        result = 31 * result + (backgroundImg?.contentHashCode() ?: 0)
        result = 31 * result + (profile?.hashCode() ?: 0)
        result = 31 * result + (profileOrder?.hashCode() ?: 0)
        result = 31 * result + (recommendVideo?.hashCode() ?: 0)
        return result
    }
}
