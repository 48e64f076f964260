package vchat.contacts.model

import vchat.common.greendao.groupchat.GroupChatDB2
import vchat.common.greendao.groupchat.GroupChatMemberDB2

/**
 * The argument order must match the GroupChatDB2 constructor, since createTime and updateTime are
 * both Long and would compile if swapped.
 */
private fun toGroupChatDb(info: GroupChatInfoPlug): GroupChatDB2 {
    return GroupChatDB2(
        info.groupId,
        info.rongyunGroupId,
        info.name,
        info.avatar,
        info.notice,
        info.createTime,
        info.updateTime,
        info.ownerId,
        info.mute
    )
}

/**
 * The member row stores only ids, the remark and the time. Profile fields are expected to be
 * joined again from the user records when the member is read.
 */
private fun toGroupChatMemberDb(member: GroupChatMemberPlug, groupId: Long): GroupChatMemberDB2 {
    return GroupChatMemberDB2(
        member.rowId,
        groupId,
        member.userId,
        member.groupRemark,
        member.createTime
    )
}

private fun toGroupChatInfoPlug(info: GroupChatDB2): GroupChatInfoPlug {
    return GroupChatInfoPlug(
        groupId = info.groupId,
        rongyunGroupId = info.rongyunGroupId,
        ownerId = info.master_user_id,
        name = info.name,
        avatar = info.avatar,
        notice = info.notice,
        mute = info.mute,
        createTime = info.createTime,
        updateTime = info.updateTime,
        operation = null
    )
}

private fun fromGroupChatInfoResponse(response: GroupChatInfoResponse): GroupChatInfoPlug {
    val members = ArrayList<GroupChatMemberPlug>()
    response.members.forEach {
        members.add(fromGroupMemberResponse(it))
    }

    // When the id list is absent, no operation is recorded. When it is present, it is wrapped with
    // op code 0 and the full id list.
    val operation = response.all_member_ids?.let { GroupMemberOperation(0, it) }
    val plug = GroupChatInfoPlug(
        groupId = response.group_id,
        rongyunGroupId = response.rongyun_group_id,
        ownerId = response.master_user_id,
        name = response.name,
        avatar = response.avatar,
        notice = response.notice,
        mute = response.mute,
        createTime = response.create_time,
        updateTime = response.update_time,
        operation = operation
    )
    // Members are attached after construction because the base constructor takes none.
    plug.setMembers(members)
    return plug
}

private fun fromGroupMemberResponse(response: GroupMemberResponse): GroupChatMemberPlug {
    return GroupChatMemberPlug(
        userId = response.user_id,
        globalId = response.global_id,
        ryId = response.ry_id,
        nickName = response.nickname,
        avatarUrl = response.avatar,
        groupRemark = response.group_mark_name,
        createTime = response.create_time,
        isVip = response.is_vip
    )
}
