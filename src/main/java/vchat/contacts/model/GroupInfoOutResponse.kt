/*
 * Gson wrapper around the group_info object in group API responses.
 */
package vchat.contacts.model

import com.google.gson.annotations.SerializedName

internal data class GroupInfoOutResponse(
    @SerializedName("group_info") val groupInfo: GroupChatInfoResponse
)
