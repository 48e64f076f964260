/*
 * Live user summary filled by Gson, with two nullable string lists and an online count.
 */
package vchat.common.entity

import com.google.gson.annotations.SerializedName

data class GetLiveUserInfo(
    @SerializedName("user_avatars")
    val userAvatars: List<String>?,
    @SerializedName("show_texts")
    val names: List<String>?,
    @SerializedName("online_num")
    val onlineNum: Int = 0
){
    override fun toString(): String {
        return "GetLiveUserInfo(userAvatars=$userAvatars, names=$names, onlineNum=$onlineNum)"
    }
}
