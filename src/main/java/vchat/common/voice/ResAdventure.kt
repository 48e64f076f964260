/*
 * Gson form of an adventure round, where seats come from the answer_user_ids key and the creator
 * is only the user id under begin_user_id, unlike Adventure's full UserBase.
 */
package vchat.common.voice

import com.google.gson.annotations.SerializedName
import vchat.common.entity.GiftBean

internal data class ResAdventure(
    @SerializedName("name")
    var name: String,
    @SerializedName("icon")
    var icon: String,
    @SerializedName("answer_user_ids")
    var answers: List<ResAdventureSeat>,
    @SerializedName("question")
    var question: RoomGameConfig.AdventureConfig.Question,
    @SerializedName("expire_timestamp")
    var expireTimestamp: Long,
    @SerializedName("gift")
    var gift: GiftBean,
    @SerializedName("begin_user_id")
    var creator: Long
)
