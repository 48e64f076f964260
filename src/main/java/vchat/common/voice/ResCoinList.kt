/*
 * Gson model holding a list of ResCoinListItem entries together with the total_cost, change_rate
 * and total_cost_user_num summary values.
 */
package vchat.common.voice

import com.google.gson.annotations.SerializedName

internal data class ResCoinList(
        @SerializedName("users") var users: List<ResCoinListItem>,
        @SerializedName("total_cost") var totalCost: Long,
        @SerializedName("change_rate") var changeRate: Float,
        @SerializedName("total_cost_user_num") var totalCostUserNum: Int
)
