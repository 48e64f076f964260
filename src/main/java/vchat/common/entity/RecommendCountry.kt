/*
 * A Gson model of one recommended country, holding its online count and a list of online users.
 */
package vchat.common.entity

import com.google.gson.annotations.SerializedName

data class RecommendCountry(
    @SerializedName("country_id")
    val countryId: Int,
    @SerializedName("is_own_country")
    val isOwnCountry: Int,
    @SerializedName("online_number")
    val onlineNumber: Int,
    @SerializedName("online_users")
    val onlineUsers: List<OnlineUsers>
)
