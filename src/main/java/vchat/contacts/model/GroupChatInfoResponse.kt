/*
 * Gson model of the group_info object that the group API returns and that parseGroupInfo reads
 * from JSON.
 */
package vchat.contacts.model

import com.google.gson.annotations.SerializedName

/**
 * all_member_ids is nullable. When it is present, fromGroupChatInfoResponse turns it into an op 0
 * operation, so locally stored members outside the list are deleted.
 */
internal data class GroupChatInfoResponse(
    @SerializedName("group_id") val groupId: Long,
    @SerializedName("rongyun_group_id") val rongyun_group_id: String,
    @SerializedName("name") val name: String,
    @SerializedName("notice") val notice: String,
    @SerializedName("avatar") val avatar: String,
    @SerializedName("mute") val mute: Int,
    @SerializedName("master_user_id") val master_user_id: Long,
    @SerializedName("create_time") val create_time: Long,
    @SerializedName("update_time") val update_time: Long,
    @SerializedName("member_num") val member_num: Int,
    @SerializedName("members") val members: List<GroupMemberResponse>,
    @SerializedName("all_member_ids") val all_member_ids: List<Long>?
)
