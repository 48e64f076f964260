/*
 * Gson body of removeMember; member_ids are pruned locally.
 */
package vchat.contacts.model

import com.google.gson.annotations.SerializedName

internal data class GroupDelMemberRes(
    @SerializedName("member_ids") val memberIds: List<Long>
)
