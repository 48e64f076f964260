package vchat.common.provider.group_chat

import org.json.JSONException
import vchat.common.entity.response.RecommendGroupResponse
import vchat.common.model.GroupChatInfo
import vchat.common.model.GroupChatMember
import vchat.common.mvp.StorageContext

/**
 * 群聊存储数据源接口
 */
interface IGroupChatProvider {

    /**
     * Storage source for group chat data; most calls take a nullable StorageContext that selects
     * whose data is used.
     */
    fun markRecommendClicked()

    /**
     * Parses a group detail response into the group and its member list, throwing JSONException on
     * malformed JSON.
     */
    @Throws(JSONException::class)
    fun parseGroupDetail(groupInfo: String, groupMembers: String?): Pair<GroupChatInfo<*>, List<GroupChatMember>?>

    /**
     * With needClear set, a hidden or absent card also resets the recommend count to 0; the result
     * may be null.
     */
    fun fetchRecommendGroup(context: StorageContext?, needClear: Boolean): RecommendGroupResponse?

    @Throws(JSONException::class)
    fun parseGroupWithMemberIds(
        groupInfo: String,
        groupMembers: String?,
        changedIds: List<Long>?
    ): Pair<GroupChatInfo<*>, List<GroupChatMember>?>

    /**
     * Nullable text fields let a caller pass only the parts being changed.
     */
    fun updateGroupInfo(context: StorageContext?, groupId: Long, name: String?, avatar: String?, notice: String?)

    /**
     * userIds is vararg, so one call can add several members at once.
     */
    @Throws(Exception::class)
    fun addMembers(context: StorageContext?, groupId: Long, vararg userIds: Long)

    fun setMuted(context: StorageContext?, groupId: Long, mute: Boolean)

    fun countRecommendedGroups(context: StorageContext?): Int

    @Throws(Exception::class)
    fun removeMembers(context: StorageContext?, groupId: Long, vararg ids: Long)

    fun containsGroup(context: StorageContext?, rongyunGroupId: String): Boolean

    fun clearRecommendCount()

    @Throws(Exception::class)
    fun queryGroup(context: StorageContext?, rongyunGroupId: String): GroupChatInfo<*>

    @Throws(Exception::class)
    fun createGroupWith(context: StorageContext?, vararg userIds: Long): GroupChatInfo<*>

    fun getMemberCount(context: StorageContext?, groupId: Long): Long

    @Throws(Exception::class)
    fun refreshGroupDetail(context: StorageContext?, rongyunGroupId: String)

    /**
     * Returns a map from each requested key to its group; memberCount caps the members loaded into
     * each group, and null loads them all.
     */
    fun findGroupsByKeys(context: StorageContext?, targets: List<String>, memberCount: Int?): Map<String, GroupChatInfo<*>?>

    fun quitGroup(context: StorageContext?, groupId: Long)

    fun listGroups(context: StorageContext?, memberCount: Int?): List<GroupChatInfo<*>>

    /**
     * Returns null when no group with this id is found.
     */
    fun findGroupById(context: StorageContext?, groupId: Long, memberCount: Int?): GroupChatInfo<*>?

    fun findGroupByKey(context: StorageContext?, rongyunGroupId: String, memberCount: Int?): GroupChatInfo<*>?

    @Throws(Exception::class)
    fun joinGroupDirectly(context: StorageContext?, groupId: Long)

    fun isJoined(context: StorageContext?, groupId: Long): Boolean

}
