/*
 * Holds one purchasable product as parsed from JSON with Gson, and each property is bound to its
 * snake_case key by @SerializedName.
 */
package vchat.common.entity

import com.google.gson.annotations.SerializedName

/**
 * Only the two Google product id fields are nullable and default to null, and every other field is
 * declared non-null.
 */
data class ProductInfo(
    @SerializedName(value = "id")
    val id: Int,

    @SerializedName(value = "is_renew")
    val is_renew: Int,

    @SerializedName(value = "google_product_id")
    val googleProductId: String? = null,

    @SerializedName(value = "google_sub_product_id")
    val google_sub_product_id: String? = null,

    @SerializedName(value = "name")
    val name: String,

    @SerializedName(value = "origin_price")
    val origin_price: Double,

    @SerializedName(value = "real_price")
    val real_price: Double,

    @SerializedName(value = "diamond")
    val diamond: Int,

    @SerializedName(value = "display_country_price")
    val display_country_price: String,

    @SerializedName(value = "match_times")
    val match_times: Int,

    @SerializedName(value = "display_country_origin_price")
    val display_country_origin_price: String
)
