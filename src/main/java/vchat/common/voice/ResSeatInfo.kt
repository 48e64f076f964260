/*
 * Gson model of one seat from the room JSON; user is nullable, and the flags are Int values rather
 * than booleans.
 */
package vchat.common.voice

import com.google.gson.annotations.SerializedName
import vchat.common.entity.RoomUser

data class ResSeatInfo(
        @SerializedName("seat_id") var seat_id: Int,
        @SerializedName("is_open") var is_open: Int,
        @SerializedName("status") var status: Int,
        @SerializedName("is_owner") var is_owner: Int,
        @SerializedName("user") var user: RoomUser?
)
