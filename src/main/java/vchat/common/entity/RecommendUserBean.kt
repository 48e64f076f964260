/*
 * One page of recommended online users parsed by Gson, with a next-page flag.
 */
package vchat.common.entity

import com.google.gson.annotations.SerializedName

data class RecommendUserBean(
    @SerializedName("page")
    val page: Int,
    @SerializedName("has_next_page")
    val hasNextPage: Int, // 0不存在下一页，1存在下一页
    @SerializedName("online_users")
    val onlineUsers: List<OnlineUsers>
)
