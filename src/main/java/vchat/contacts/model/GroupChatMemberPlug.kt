/*
 * Group member model that carries the local row id, a group remark and a creation time. It can be
 * built from a database row plus a user record, or from server data.
 */
package vchat.contacts.model

import vchat.common.greendao.user.UserBase
import vchat.common.model.GroupChatMember

/**
 * The superclass receives the clock time taken at construction, not a value from the data.
 */
internal class GroupChatMemberPlug(
    val rowId: Long?,
    userId: Long,
    globalId: String?,
    ryId: String?,
    relation: Int,
    nickName: String?,
    avatarUrl: String?,
    sex: Int,
    remark: String,
    remarked: String,
    val groupRemark: String?,
    val createTime: Long,
    isVip: Int
) : GroupChatMember(
    userId,
    globalId,
    ryId,
    relation,
    nickName,
    avatarUrl,
    sex,
    remark,
    remarked,
    System.currentTimeMillis(),
    isVip,
    groupRemark
) {

    /**
     * A null user gives null ids and names, and 0 or empty values for the other fields.
     */
    constructor(
        id: Long,
        userId: Long,
        user: UserBase?,
        groupRemark: String?,
        createTime: Long
    ) : this(
        rowId = id,
        userId = userId,
        globalId = user?.globalId,
        ryId = user?.ryId,
        relation = user?.relation ?: 0,
        nickName = user?.nickname,
        avatarUrl = user?.avatar,
        sex = user?.sex ?: 0,
        remark = user?.remark ?: "",
        remarked = user?.remarked ?: "",
        groupRemark = groupRemark,
        createTime = createTime,
        isVip = user?.vip ?: 0
    )

    /**
     * Used for server members: rowId is null, relation and sex are 0, and remarks are empty.
     */
    constructor(
        userId: Long,
        globalId: String?,
        ryId: String?,
        nickName: String?,
        avatarUrl: String?,
        groupRemark: String?,
        createTime: Long,
        isVip: Int
    ) : this(null, userId, globalId, ryId, 0, nickName, avatarUrl, 0, "", "", groupRemark, createTime, isVip)
}
