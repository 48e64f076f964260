/*
 * Gson model for one ResCoinList entry: a User with its cost and rank.
 */
package vchat.common.voice

import com.google.gson.annotations.SerializedName
import vchat.common.greendao.user.User

internal data class ResCoinListItem(
        @SerializedName("user_info") var userInfo: User,
        @SerializedName("cost") var cost: Int,
        @SerializedName("rank") var rank: Int)
