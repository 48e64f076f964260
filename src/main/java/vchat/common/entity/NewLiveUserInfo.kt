/*
 * Pairs a nullable list of User with an integer position, both read through Gson keys.
 */
package vchat.common.entity

import com.google.gson.annotations.SerializedName
import vchat.common.greendao.user.User

data class NewLiveUserInfo(
    @SerializedName("list")
    val list: List<User>?,
    @SerializedName("position")
    val position: Int = 0
)
