/*
 * Adds to BaseResponse a list of InduceMatch entries read from the JSON key list; its setter is
 * private.
 */
package vchat.common.entity.response

import com.google.gson.annotations.SerializedName
import com.innotech.deercommon.bean.base.BaseResponse

import vchat.common.entity.InduceMatch

class InduceMatchResponse : BaseResponse() {
    @SerializedName("list")
    var list: List<InduceMatch>? = null
        private set
}
