/*
 * Carries a configuration that Gson reads from snake_case JSON keys: a start and end time, a tips
 * string and three boolean flags.
 */
package vchat.common.entity

import com.google.gson.annotations.SerializedName

data class LiveShowConfig (
        @SerializedName("start_time")
        val startTime: Long,
        @SerializedName("end_time")
        val endTime: Long,
        @SerializedName("close_tips")
        val close_tips: String,
        @SerializedName("is_show_user_enter")
        val is_show_user_enter: Boolean,
        @SerializedName("is_open")
        val is_open: Boolean,
        @SerializedName("enable")
        val enable: Boolean
)
