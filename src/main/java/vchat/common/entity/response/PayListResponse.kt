/*
 * Page of payment records from JSON, with the last pay time and an integer next-page flag, whose
 * setters are private.
 */
package vchat.common.entity.response

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

import vchat.common.greendao.user.UserBase

class PayListResponse {
    /**
     * Starts as an empty list, so a response without a list key gives an empty list instead of
     * null.
     */
    @SerializedName("list")
    val list: List<Bean> = ArrayList()

    @SerializedName("last_pay_time")
    var last_pay_time: Long = 0
        private set

    @SerializedName("has_next_page")
    var has_next_page = 0
        private set

    class Bean {
        /**
         * JSON key info maps to user; because the setters are private, code outside Bean can read
         * these values but cannot change them.
         */
        @SerializedName("info")
        var user: UserBase? = null
            private set

        @SerializedName("pay_time")
        var pay_time: Long = 0
            private set

        @SerializedName("buy_diamond")
        var buy_diamond: Long = 0
            private set
    }
}
