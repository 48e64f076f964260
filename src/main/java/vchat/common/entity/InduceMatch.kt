/*
 * Match profile filled by Gson: age, video URL, avatar, nickname, nation name and profile text,
 * all read-only from Kotlin.
 */
package vchat.common.entity

import com.google.gson.annotations.SerializedName

class InduceMatch {
    /**
     * Private, so callers can only read age through getAge.
     */
    @SerializedName("age")
    private var age = 0
    @SerializedName("video")
    val videoUrl: String = ""
    @SerializedName("avatar")
    val userAvatar: String = ""
    @SerializedName("nickname")
    val nickname: String = ""
    @SerializedName("nation_name")
    val nationName: String = ""
    @SerializedName("profile")
    val profile: String = ""
    fun getAge(): Int {
        return age
    }

    /**
     * Quotes each string in single quotes and puts age last, after the declared order of the
     * string fields.
     */
    override fun toString(): String {
        return "InduceMatch(" +
                "videoUrl='" + videoUrl + '\'' +
                ", userAvatar='" + userAvatar + '\'' +
                ", nickname='" + nickname + '\'' +
                ", nationName='" + nationName + '\'' +
                ", profile='" + profile + '\'' +
                ", age=" + age +
                ')'
    }
}
