/*
 * Gson model tying a room_id to that room's adventure payload.
 */
package vchat.common.voice

import com.google.gson.annotations.SerializedName

internal data class ResGame(
        @SerializedName("room_id") var room_id: Long,
        @SerializedName("adventure") var adventure: ResAdventure
)
