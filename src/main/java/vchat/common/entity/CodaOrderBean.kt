/*
 * Order record filled by Gson from the txn_id, order_id, h5_url and pay_type keys.
 */
package vchat.common.entity

import com.google.gson.annotations.SerializedName

data class CodaOrderBean(
    @SerializedName("txn_id")
    val txn_id: String,
    @SerializedName("order_id")
    val order_id: String,
    @SerializedName("h5_url")
    val h5_url: String,
    @SerializedName("pay_type")
    val pay_type: Int

){
    /**
     * Gives the same text a data class would generate by default.
     */
    override fun toString(): String {
        return "CodaOrderBean(txn_id=$txn_id, order_id=$order_id, h5_url=$h5_url, pay_type=$pay_type)"
    }
}
