/*
 * Gson maps the snake_case JSON keys of an entry setting onto a key, an icon, a URL and an integer
 * type.
 */
package vchat.common.entity.response

import com.google.gson.annotations.SerializedName

data class AppEnterSettingResponse(
    @SerializedName(value = "enter_key")
    val enterKey: String,
    @SerializedName(value = "enter_icon")
    val enterIcon: String,
    @SerializedName(value = "enter_url")
    val enterUrl: String,
    @SerializedName(value = "enter_type")
    val enterType: Int
)
