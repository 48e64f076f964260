/*
 * Gson fills these fields from the snake_case JSON keys; delaySecond holds a delay in whole
 * seconds.
 */
package vchat.common.voice

import com.google.gson.annotations.SerializedName

data class ActivityInfoRes(
    @SerializedName("icon")
    var icon: String,
    @SerializedName("title")
    var title: String,
    @SerializedName("content")
    var content: String,
    @SerializedName("open_url")
    var openUrl: String,
    @SerializedName("delay_second")
    var delaySecond: Int  //秒
)
