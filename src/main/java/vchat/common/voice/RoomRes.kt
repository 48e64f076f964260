/*
 * Response wrapper that pairs the room's info with the server time.
 */
package vchat.common.voice

import com.google.gson.annotations.SerializedName
import com.kevin.core.http.net.IOriginal

data class RoomRes(
    @SerializedName("data") val info: ResRoomInfo,
    @SerializedName("time") private val time: Long
) : IOriginal
