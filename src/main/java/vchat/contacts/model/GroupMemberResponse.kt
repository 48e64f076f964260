/*
 * Gson model of one group member from the server; fromGroupMemberResponse maps group_mark_name to
 * the group remark and create_time to createTime.
 */
package vchat.contacts.model

import com.google.gson.annotations.SerializedName

internal data class GroupMemberResponse(
    @SerializedName("user_id") val user_id: Long,
    @SerializedName("nickname") val nickname: String,
    @SerializedName("avatar") val avatar: String,
    @SerializedName("group_mark_name") val group_mark_name: String,
    @SerializedName("ry_id") val ry_id: String,
    @SerializedName("global_id") val global_id: String,
    @SerializedName("create_time") val create_time: Long,
    @SerializedName("is_vip") val is_vip: Int
)
