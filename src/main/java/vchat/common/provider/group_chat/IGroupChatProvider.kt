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
    fun clearAll()

    /**
     * Parses a group detail response into the group and its member list, throwing JSONException on
     * malformed JSON.
     */
    @Throws(JSONException::class)
    fun parseGroupDetail(responseJson: String, requestKey: String?): Pair<GroupChatInfo<*>, List<GroupChatMember>?>

    /**
     * Setting forceRefresh asks for fresh recommendations; the result may be null.
     */
    fun fetchRecommendGroup(context: StorageContext?, forceRefresh: Boolean): RecommendGroupResponse?

    @Throws(JSONException::class)
    fun parseGroupWithMemberIds(
        responseJson: String,
        requestKey: String?,
        memberIds: List<Long>?
    ): Pair<GroupChatInfo<*>, List<GroupChatMember>?>

    /**
     * Nullable text fields let a caller pass only the parts being changed.
     */
    fun updateGroupInfo(context: StorageContext?, groupId: Long, name: String?, noticeText: String?, noticeSignature: String?)

    /**
     * memberIds is vararg, so one call can add several members at once.
     */
    @Throws(Exception::class)
    fun addMembers(context: StorageContext?, groupId: Long, vararg memberIds: Long)

    fun setMuted(context: StorageContext?, groupId: Long, muted: Boolean)

    fun getGroupCount(context: StorageContext?): Int

    @Throws(Exception::class)
    fun removeMembers(context: StorageContext?, groupId: Long, vararg memberIds: Long)

    fun containsGroup(context: StorageContext?, key: String): Boolean

    fun release()

    @Throws(Exception::class)
    fun queryGroup(context: StorageContext?, key: String): GroupChatInfo<*>

    @Throws(Exception::class)
    fun loadGroupInfo(context: StorageContext?, vararg groupIds: Long): GroupChatInfo<*>

    fun getLastMessageTime(context: StorageContext?, lastMessageId: Long): Long

    @Throws(Exception::class)
    fun deleteGroup(context: StorageContext?, key: String)

    /**
     * Returns a map from each requested key to its group; forceRefresh is nullable so it can be
     * left unset.
     */
    fun findGroupsByKeys(context: StorageContext?, keys: List<String>, forceRefresh: Int?): Map<String, GroupChatInfo<*>?>

    fun syncGroup(context: StorageContext?, groupId: Long)

    fun listGroups(context: StorageContext?, sortOrder: Int?): List<GroupChatInfo<*>>

    /**
     * Returns null when no group with this id is found.
     */
    fun findGroupById(context: StorageContext?, groupId: Long, forceRefresh: Int?): GroupChatInfo<*>?

    fun findGroupByKey(context: StorageContext?, key: String, forceRefresh: Int?): GroupChatInfo<*>?

    @Throws(Exception::class)
    fun removeGroup(context: StorageContext?, id: Long)

    fun isJoined(context: StorageContext?, groupId: Long): Boolean

}
