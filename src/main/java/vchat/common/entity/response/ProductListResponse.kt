/*
 * Holds product entries from the JSON key list; this stays null when that key is absent.
 */
package vchat.common.entity.response

import com.google.gson.annotations.SerializedName

import vchat.common.entity.ProductInfo

class ProductListResponse {
    @SerializedName("list")
    var products: List<ProductInfo>? = null
}
