/*
 * Gson model of a room's JSON that toRoomInfo turns into the app's RoomInfo. Nullable strings and
 * flags get defaults there, and the activity and wheel-game parts are handed to toWebLink and
 * toWheelGameConfig.
 */
package vchat.common.voice

import com.google.gson.annotations.SerializedName
import com.kevin.core.http.net.ServerTimeManager
import vchat.common.entity.RoomUser
import vchat.common.entity.WebLink
import vchat.common.voice.manager.WheelGameConfig

data class ResRoomInfo(
    @SerializedName("is_official") var is_official: Int?,
    @SerializedName("background_img") var background_img: String?,
    @SerializedName("agora_token") var agora_token: String?,
    @SerializedName("room_id") var room_id: Long,
    @SerializedName("name") var name: String,
    @SerializedName("ry_id") var ry_id: String?,
    @SerializedName("category") var category: Int,
    @SerializedName("need_apply_microphone") var need_apply_microphone: Int,
    @SerializedName("announcement") var announcement: String?,
    @SerializedName("online_num") var online_num: Long,
    @SerializedName("is_adventuring") var is_adventuring: Int?,
    @SerializedName("is_heart_drawing") var is_heart_drawing: Int?,
    @SerializedName("tag_url") var tag_url: String?,
    @SerializedName("creator") var creator: RoomUser,
    @SerializedName("seats") var seats: List<ResSeatInfo>,
    @SerializedName("create_time") var createTime: Long,
    @SerializedName("voice_activity_info") var activityInfo: ActivityInfoRes?,
    @SerializedName("heart_draw_cfg") var wheelConfig: ResWheelGameConfigInfo?
) {
    /**
     * The seats parameter shadows the seats property, so RoomInfo gets the caller's SeatInfo list
     * (empty by default), never the parsed ResSeatInfo list. Arguments are positional and must
     * follow RoomInfo's constructor order. Server time is read fresh on each call, and createTime
     * is multiplied by 1000, so 12 becomes 12000.
     */
    fun toRoomInfo(seats: List<SeatInfo> = emptyList()): RoomInfo = RoomInfo(
        background_img ?: "",
        agora_token ?: "",
        room_id,
        name,
        ry_id ?: "",
        category,
        need_apply_microphone,
        announcement ?: "",
        online_num,
        creator,
        seats,
        ServerTimeManager.getInstance().serverTime,
        createTime * 1000,
        tag_url ?: "",
        is_official ?: 0,
        toWebLink(activityInfo),
        toWheelGameConfig(wheelConfig)
    )
    
    /**
     * Always returns a new WebLink; when the input is null, its fields keep WebLink's own
     * defaults.
     */
    fun toWebLink(activeInfoRes: ActivityInfoRes?): WebLink {
        return WebLink().apply {
            activeInfoRes?.let { 
                title = it.title
                content = it.content
                imageUrl = it.icon
                linkUrl = it.openUrl
                delayTime = it.delaySecond
            }
        }
    }
    
    /**
     * Returns null when no wheel config was sent, otherwise the converted WheelGameConfig.
     */
    fun toWheelGameConfig(wheelGameCfgInfo: ResWheelGameConfigInfo?): WheelGameConfig? {
        return wheelGameCfgInfo?.run {
            toWheelGameConfig()
        }
    }
}
