/*
 * Wraps the JSON "list" array of recommended countries for Gson parsing.
 */
package vchat.common.entity

import com.google.gson.annotations.SerializedName

data class RecommendCountryBean(
    @SerializedName("list")
    val recommendCountryList: List<RecommendCountry>
)
