/*
 * Gson model of one wheel game's state, converted by toWheelGame into the app's WheelGame.
 */
package vchat.common.voice

import com.google.gson.annotations.SerializedName
import vchat.common.entity.RoomUser
import vchat.common.entity.WheelGame

data class ResWheelGameInfo(
    @SerializedName("heart_draw_id") var heart_draw_id: Long,
    @SerializedName("heart_draw_status") var heart_draw_status: Int,
    @SerializedName("creator_id") var creator_id: Long,
    @SerializedName("create_time") var create_time: Long,
    @SerializedName("start_time") var start_time: Long,
    @SerializedName("knock_out_id_list") var knock_out_id_list: LongArray,
    @SerializedName("joined_users") var joined_users: ArrayList<RoomUser>,
    @SerializedName("win_user_id") var win_user_id: Long
) {
    /**
     * The null checks must run after the assignments because they test the values just copied.
     * JSON without joined_users or knock_out_id_list therefore yields an empty members list and an
     * empty kick array rather than nulls. winUserId, status and startTime are copied unchanged.
     */
    fun toWheelGame(): WheelGame {
        return WheelGame().apply {
            createId = creator_id
            gameId = heart_draw_id
            membersList = joined_users
            kickList = knock_out_id_list
            winUserId = win_user_id
            status = heart_draw_status
            startTime = start_time

            //Gson可能留下null，这里补默认值
            if (membersList == null) membersList = ArrayList()
            // Fallback is an empty array, so a missing list means nobody is knocked out.
            if (kickList == null) kickList = LongArray(0)
        }
    }
}
