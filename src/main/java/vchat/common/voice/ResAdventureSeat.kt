/*
 * Gson model pairing a user_id with a seat_id.
 */
package vchat.common.voice

import com.google.gson.annotations.SerializedName

internal data class ResAdventureSeat(
        @SerializedName("user_id") val userId: Long,
        @SerializedName("seat_id") val seatId: Int
)
