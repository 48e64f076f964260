/*
 * Group model used by GroupChatProviderImpl; it adds the IM group id, owner, mute flag, timestamps
 * and a pending member operation that saveGroupChatInfo applies on save.
 */
package vchat.contacts.model

import vchat.common.model.GroupChatInfo

internal class GroupChatInfoPlug(
    groupId: Long,
    val rongyunGroupId: String,
    val ownerId: Long,
    name: String,
    avatar: String,
    notice: String,
    val mute: Int,
    val createTime: Long,
    val updateTime: Long,
    var operation: GroupMemberOperation?
) : GroupChatInfo<GroupChatMemberPlug>(groupId, rongyunGroupId, ownerId, name, avatar, notice, mute) {

    public override fun setMembers(members: List<GroupChatMemberPlug>) {
        super.setMembers(members)
    }

    /**
     * Appends without removing duplicate users.
     */
    fun addMembers(members: List<GroupChatMemberPlug>) {
        this.members.addAll(members)
    }
}
