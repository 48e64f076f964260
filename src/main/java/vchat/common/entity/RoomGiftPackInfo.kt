/*
 * A Gson wrapper whose only field is the gift_info object, parsed as GiftInfo.
 */
package vchat.common.entity

import com.google.gson.annotations.SerializedName

data class RoomGiftPackInfo(
    @SerializedName("gift_info")
    val gift_info: GiftInfo
)
