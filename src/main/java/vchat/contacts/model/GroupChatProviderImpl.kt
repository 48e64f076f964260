/*
 * Keeps a local greenDAO copy of the user's group chats in step with the group server API and the
 * IM SDK. Server calls are blocking RestClient requests. fromGroupChatInfoResponse turns each
 * response's group_info into a GroupChatInfoPlug and hands it to dispatchGroupPlugs. That method
 * saves each group through saveGroupChatInfo and then posts create, change and member-change
 * EventBus events. Reads rebuild plugs from the group and member tables and fill in member details
 * from UserInternalProvider. A recommended-group card, its click time and an unread count live in
 * spUtils, and the shared enteredGroupIds set stops repeated detail syncs for the same IM group
 * id.
 */
package vchat.contacts.model

import android.text.TextUtils
import com.kevin.core.http.net.RestClient
import com.kevin.core.http.net.exception.RestException
import com.kevin.core.utils.GsonUtil
import com.kevin.core.utils.LogUtil
import com.kevin.core.utils.ThreadChecker
import io.rong.imlib.RongIMClient
import java.util.WeakHashMap
import kotlin.math.abs
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONException
import vchat.common.GroupChatDB2Dao
import vchat.common.GroupChatMemberDB2Dao
import vchat.common.entity.response.RecommendGroup
import vchat.common.entity.response.RecommendGroupResponse
import vchat.common.event.GroupChatInfoChangeEvent
import vchat.common.event.GroupChatInfoCreateEvent
import vchat.common.event.GroupChatInfoRemoveEvent
import vchat.common.event.GroupChatMemberChangeEvent
import vchat.common.event.GroupEnterMissUserEvent
import vchat.common.event.RecommendGroupCountEvent
import vchat.common.greendao.groupchat.GroupChatDB2
import vchat.common.greendao.groupchat.GroupChatMemberDB2
import vchat.common.greendao.user.UserBase
import vchat.common.model.GroupChatInfo
import vchat.common.model.GroupChatMember
import vchat.common.mvp.StorageContext
import vchat.common.provider.StorageProvider
import vchat.common.provider.group_chat.IGroupChatProvider

class GroupChatProviderImpl(private val userProvider: UserInternalProvider) : IGroupChatProvider {

    /**
     * IM group ids that have already been fetched or are being fetched. syncGroupDetail returns
     * early for ids in the set, and getGroupDetail adds to it. Every access is inside
     * synchronized(enteredGroupIds). An id leaves the set only when syncGroupDetail fails with any
     * error other than RestException 3001.
     */
    private val enteredGroupIds = HashSet<String>()

    /**
     * The local clock shifted by RongIMClient's deltaTime. The stored click time and the
     * elapsed-time check in getRecommendResponse both use it, so both sides of that comparison
     * come from the same clock. ThreadChecker.checkMainThread runs before the clock is read.
     */
    private fun currentTime(): Long {
        ThreadChecker.checkMainThread()
        return System.currentTimeMillis() - RongIMClient.getInstance().deltaTime
    }

    /**
     * The recorded click time starts the countdown after which getRecommendResponse hides the
     * card.
     */
    private fun saveRecommendClickTime(context: StorageContext) {
        context.spUtils.put("Contact_group_recommend_card_click_time", currentTime())
    }

    /**
     * Creates a group with the given users, saves it locally and returns it. It also returns the
     * UserBase records of requested users missing from the returned member list, or null when none
     * resolve; notifyMissingUsers also posts these as an event.
     */
    private fun createGroup(context: StorageContext, vararg ids: Long): Pair<GroupChatInfoPlug, List<UserBase>?> {
        val params = WeakHashMap<String, Any>()
        params["user_ids"] = ids
        val response: GroupInfoOutResponse = RestClient.builder()
                .setUrl("/xchat/group/groupApi/createGroup")
                .setParams(params)
                .syncClient(GroupInfoOutResponse::class.java)
                .create()
        // An absent group_id parses as 0, so a missing or non-positive id throws here and nothing
        // is saved.
        if (response.groupInfo.groupId <= 0) {
            throw RuntimeException("无效数据。。。就当网络错误处理吧")
        }

        val plug = fromGroupChatInfoResponse(response.groupInfo)
        dispatchGroupPlugs(context, plug)
        return plug to notifyMissingUsers(context, plug, *ids)
    }

    /**
     * Turns a stored group row into a plug with up to memberCount members, earliest joiners first;
     * null loads all members and 0 loads none. Member user details come from one batched
     * userProvider lookup, and a member with no stored user still appears with empty defaults. For
     * example, memberCount 3 on a group with 10 stored members yields the 3 earliest joiners.
     */
    private fun buildGroupInfo(
            context: StorageContext,
            cache: GroupChatDB2,
            memberCount: Int?
    ): GroupChatInfoPlug {
        val members = queryGroupMembers(context, cache.groupId, memberCount)
        val plug = toGroupChatInfoPlug(cache)
        if (members.isNotEmpty()) {
            val ids = ArrayList<Long>(members.size)
            for (member in members) {
                ids.add(member.userId)
            }
            val users: Map<Long, UserBase?> = userProvider.getUserBasesById(context, ids)
            // The row's nickname becomes the member's groupRemark, and its joinTime becomes the
            // member's createTime.
            plug.members = members.map { member: GroupChatMemberDB2 ->
                GroupChatMemberPlug(
                    member.memberId,
                    member.userId,
                    users[member.userId],
                    member.nickname,
                    member.joinTime
                )
            }
        } else {
            plug.members = emptyList()
        }
        return plug
    }

    /**
     * Joins the current user without an invite list. A null response or null group_info saves
     * nothing. Otherwise the group is dropped from the cached recommend card before being saved.
     * Unlike enterGroup, it does not check for missing users.
     */
    private fun directEnterGroup(context: StorageContext, groupId: Long) {
        val request = WeakHashMap<String, Any>()
        request["group_id"] = groupId

        val response: GroupInfoOutResponse? = RestClient.builder()
                .setUrl("/xchat/group/groupApi/directEnterGroup")
                .setParams(request)
                .syncClient(GroupInfoOutResponse::class.java)
                .create()
        response?.let {
            it.groupInfo?.let { groupInfo ->
                removeRecommendGroup(context, groupInfo.groupId)
                dispatchGroupPlugs(context, fromGroupChatInfoResponse(groupInfo))
            }
        }
    }

    /**
     * Adds the given users to an existing group with the same flow as createGroup: reject a
     * non-positive id, save, then report requested users absent from the returned members.
     */
    private fun enterGroup(context: StorageContext, groupId: Long, vararg ids: Long): Pair<GroupChatInfoPlug, List<UserBase>?> {
        val request = WeakHashMap<String, Any>()
        request["group_id"] = groupId
        request["user_ids"] = ids

        val response: GroupInfoOutResponse = RestClient.builder()
                .setUrl("/xchat/group/groupApi/enterGroup")
                .setParams(request)
                .syncClient(GroupInfoOutResponse::class.java)
                .create()
        if (response.groupInfo.groupId <= 0) {
            throw RuntimeException("无效数据。。。就当网络错误处理吧")
        }

        val plug = fromGroupChatInfoResponse(response.groupInfo)
        dispatchGroupPlugs(context, plug)
        return plug to notifyMissingUsers(context, plug, *ids)
    }

    /**
     * Fetches one group in full and stores it. Both time fields are sent as 0, whereas
     * syncGroupDetail sends stored values, and the stored member list is cut to exactly the
     * returned members. On success it marks the IM id as entered, so later refreshGroupDetail
     * calls for that id do nothing.
     */
    private fun getGroupDetail(
            context: StorageContext,
            groupId: Long?,
            rongyunGroupId: String?
    ): GroupChatInfo<*> {
        // Needs a group id or a non-empty IM id; when both are given, both are sent.
        if (groupId == null && TextUtils.isEmpty(rongyunGroupId)) {
            throw RuntimeException("查谁呢？")
        }

        val request = WeakHashMap<String, Any>()
        rongyunGroupId?.let { request["rongyun_group_id"] = it }
        groupId?.let { request["group_id"] = it }
        request["group_update_time"] = 0
        request["newest_member_create_time"] = 0

        val response: GroupInfoOutResponse = RestClient.builder()
                .setUrl("/xchat/group/groupApi/getGroupDetailInfo")
                .setParams(request)
                .syncClient(GroupInfoOutResponse::class.java)
                .create()

        val ids = ArrayList<Long>()
        for (item in response.groupInfo.members) {
            ids.add(item.user_id)
        }
        val plug: GroupChatInfoPlug = fromGroupChatInfoResponse(response.groupInfo)
        // Op 0 with the returned ids replaces any operation built from all_member_ids, so stored
        // members missing from this response are deleted on save.
        plug.operation = GroupMemberOperation(0, ids)
        dispatchGroupPlugs(context, plug)
        if (rongyunGroupId != null) {
            synchronized(enteredGroupIds) {
                enteredGroupIds.add(rongyunGroupId)
            }
        }
        return plug
    }

    /**
     * Keeps the order of ids, skips ids without a stored user and returns null instead of an empty
     * list. For example, ids [5, 7] with only 7 known gives a list holding only the base of 7.
     */
    private fun getUserBasesByIds(context: StorageContext, ids: List<Long>): List<UserBase>? {
        val bases = ArrayList<UserBase>()
        val tmp = userProvider.getUserBasesById(context, ids)
        for (id in ids) {
            val base = tmp[id] ?: continue
            bases.add(base)
        }
        if (bases.isEmpty()) {
            return null
        }
        return bases
    }

    /**
     * Finds requested ids that are not in the plug's member list, returns their stored user
     * records and posts GroupEnterMissUserEvent with them. For example, a request for 1, 2, 3 with
     * members 1, 3 returns and posts user 2's record if it is known; otherwise it returns null and
     * posts no event.
     */
    private fun notifyMissingUsers(context: StorageContext, plug: GroupChatInfoPlug, vararg ids: Long): List<UserBase>? {
        val set = HashSet<Long>()
        plug.members?.let { members ->
            for (item in members) {
                set.add(item.userId)
            }
        }

        val missing = ArrayList<Long>()
        for (id in ids) {
            if (!set.contains(id)) {
                missing.add(id)
            }
        }
        val bases = getUserBasesByIds(context, missing) ?: return null

        if (bases.isNotEmpty()) {
            EventBus.getDefault().post(GroupEnterMissUserEvent(plug.groupId, bases))
        }
        return bases
    }

    /**
     * 0 means the card was never clicked, and getRecommendResponse then applies no countdown.
     */
    private fun getRecommendClickTime(context: StorageContext): Long {
        return context.spUtils.getLong("Contact_group_recommend_card_click_time", 0L)
    }

    /**
     * Returns the stored count (default 1) while a card is visible, and 0 when there is no card or
     * it has timed out. It calls getRecommendResponse with needClear false, which keeps the two
     * methods from calling each other in a loop.
     */
    private fun getRecommendCount(context: StorageContext): Int {
        val response = getRecommendResponse(context, false)
        return if (response != null && response.card_info != null) {
            context.spUtils.getInt("Contact_group_recommend_count_1", 1)
        } else {
            0
        }
    }

    /**
     * Checks the local table only; no network call is made.
     */
    private fun containsRongyunGroup(context: StorageContext, rongyunGroupId: String): Boolean {
        val query = context.curManager.queryBuilder(GroupChatDB2::class.java)
        query.where(GroupChatDB2Dao.Properties.RongyunGroupId.eq(rongyunGroupId))
        query.limit(1)
        return query.count() > 0
    }

    /**
     * The server call's body is ignored. Local data is removed only after the call returns without
     * throwing, so a failed request leaves the group stored.
     */
    private fun leaveGroup(context: StorageContext, groupId: Long) {
        val storageContext = resolveStorage(context)
        val request = WeakHashMap<String, Any>()
        request["group_id"] = groupId
        RestClient.builder()
                .setUrl("/xchat/group/groupApi/leaveGroup")
                .setParams(request)
                .syncClient(String::class.java)
                .create()
        removeGroupInfo(storageContext, groupId)
    }

    /**
     * Parses a group JSON and an optional JSON array of members without touching the database. The
     * plug already carries the members from the group JSON's own members field. The second value
     * is null when groupMembers is null or empty. Each array element is re-serialized and parsed
     * with Gson, and a malformed array throws JSONException.
     */
    @Throws(JSONException::class)
    private fun parseGroupInfo(
            groupInfo: String,
            groupMembers: String?
    ): Pair<GroupChatInfoPlug, List<GroupChatMemberPlug>?> {
        val response = GsonUtil.fromJson(groupInfo, GroupChatInfoResponse::class.java) as GroupChatInfoResponse
        val plug: GroupChatInfoPlug = fromGroupChatInfoResponse(response)

        val members = ArrayList<GroupChatMemberPlug>()
        if (groupMembers.isNullOrEmpty()) {
            return plug to null
        }

        val array = JSONArray(groupMembers)
        val length = array.length()
        for (i in 0 until length) {
            val json = array.get(i)
            val memberResponse = GsonUtil.fromJson(
                json.toString(),
                GroupMemberResponse::class.java
            ) as GroupMemberResponse
            val memberPlug: GroupChatMemberPlug = fromGroupMemberResponse(memberResponse)
            members.add(memberPlug)
        }
        return plug to members
    }

    private fun findGroupInfo(
            context: StorageContext,
            groupId: Long?,
            rongyunGroupId: String?,
            count: Int?
    ): GroupChatInfoPlug? {
        // Returns null when no key is given or no row matches.
        val groupInfo = findGroupDb(context, groupId, rongyunGroupId) ?: return null
        return buildGroupInfo(context, groupInfo, count)
    }

    /**
     * When both keys are given, only groupId is used, and the first matching row is returned.
     */
    private fun findGroupDb(
            context: StorageContext,
            groupId: Long?,
            rongyunGroupId: String?
    ): GroupChatDB2? {
        if (groupId == null && TextUtils.isEmpty(rongyunGroupId)) {
            return null
        }

        val query = context.curManager.queryBuilder(GroupChatDB2::class.java)
        if (groupId != null) {
            query.where(GroupChatDB2Dao.Properties.GroupId.eq(groupId))
        } else {
            query.where(GroupChatDB2Dao.Properties.RongyunGroupId.eq(rongyunGroupId))
        }
        query.limit(1)
        val results = query.list()
        return if (results.isNullOrEmpty()) {
            null
        } else {
            results[0]
        }
    }

    /**
     * A count of 0 skips the query, null loads every member, and n loads the n earliest by join
     * time.
     */
    private fun queryGroupMembers(context: StorageContext, groupId: Long, count: Int?): List<GroupChatMemberDB2> {
        if (count != null && count == 0) {
            return emptyList()
        }

        val query = context.curManager.queryBuilder(GroupChatMemberDB2::class.java)
        query.where(GroupChatMemberDB2Dao.Properties.GroupId.eq(groupId))
        query.orderAsc(GroupChatMemberDB2Dao.Properties.JoinTime)
        if (count != null) {
            query.limit(count)
        }
        return query.list()
    }

    /**
     * Finds the user's membership rows, newest join first, and rebuilds each group with a separate
     * lookup. Groups whose group row is gone are skipped.
     */
    private fun listGroupsForUser(context: StorageContext, userId: Long, memberCount: Int?): List<GroupChatInfoPlug> {
        val results = ArrayList<GroupChatInfoPlug>()
        val query = context.curManager.queryBuilder(GroupChatMemberDB2::class.java)
        query.where(GroupChatMemberDB2Dao.Properties.UserId.eq(userId))
        query.orderDesc(GroupChatMemberDB2Dao.Properties.JoinTime)
        for (item in query.list()) {
            val group = findGroupInfo(context, item.groupId, null, memberCount)
            if (group != null) {
                results.add(group)
            }
        }
        return results
    }

    /**
     * Empty keys are skipped. The map holds only IM ids that have a stored group, so an unknown id
     * is an absent key rather than a null value, and repeated keys give one entry.
     */
    private fun findGroupsByRongyunIds(context: StorageContext, keys: List<String>, count: Int?): Map<String, GroupChatInfoPlug?> {
        val results = HashMap<String, GroupChatInfoPlug?>()
        val ids = ArrayList<String>()
        for (key in keys) {
            if (TextUtils.isEmpty(key)) {
                continue
            }
            ids.add(key)
        }

        if (ids.isNotEmpty()) {
            val dao = context.curManager.daoSession.groupChatDB2Dao
            val query = dao.queryBuilder()
            query.where(GroupChatDB2Dao.Properties.RongyunGroupId.`in`(ids))
            for (item in query.list()) {
                val info = buildGroupInfo(context, item, count)
                results[item.rongyunGroupId] = info
            }
        }
        return results
    }

    /**
     * Both conditions must match in the same row.
     */
    private fun isMemberOfGroup(context: StorageContext, userId: Long, groupId: Long): Boolean {
        val query = context.curManager.queryBuilder(GroupChatMemberDB2::class.java)
        query.where(
                query.and(
                        GroupChatMemberDB2Dao.Properties.UserId.eq(userId),
                        GroupChatMemberDB2Dao.Properties.GroupId.eq(groupId)
                )
        )
        return query.count() > 0
    }

    /**
     * Resolves the group id from the IM id when needed, then returns the join time of the most
     * recently joined stored member. It returns null if the group or its members are not stored,
     * and syncGroupDetail then sends 0.
     */
    private fun findLatestMemberTime(context: StorageContext, groupId: Long?, rongyunGroupId: String?): Long? {
        var id = groupId
        if (id == null) {
            val query = context.curManager.queryBuilder(GroupChatDB2::class.java)
            query.where(GroupChatDB2Dao.Properties.RongyunGroupId.eq(rongyunGroupId))
            query.limit(1)
            val results = query.list()
            if (results.isNotEmpty()) {
                id = results[0].groupId
            }
        }

        if (id == null) {
            return null
        }
        val memberQuery = context.curManager.queryBuilder(GroupChatMemberDB2::class.java)
        memberQuery.where(GroupChatMemberDB2Dao.Properties.GroupId.eq(id))
        memberQuery.orderDesc(GroupChatMemberDB2Dao.Properties.JoinTime)
        memberQuery.limit(1)
        val members = memberQuery.list()
        if (members.isNullOrEmpty()) {
            return null
        }
        return members[0].joinTime
    }

    private fun countGroupMembers(context: StorageContext, groupId: Long): Long {
        val query = context.curManager.queryBuilder(GroupChatMemberDB2::class.java)
        query.where(GroupChatMemberDB2Dao.Properties.GroupId.eq(groupId))
        return query.count()
    }

    /**
     * Reads the cached card JSON. When the card was clicked and more than
     * disappear_time_after_click seconds separate now from the click, in either direction because
     * of abs, card_info is cleared on the returned object only; the stored JSON keeps it. For
     * example, with a 60 s limit, a click at 1,000,000 and now 1,070,000, the 70,000 ms gap
     * exceeds 60,000 ms, so the card is hidden.
     */
    private fun getRecommendResponse(context: StorageContext, needClear: Boolean): RecommendGroupResponse? {
        val json = context.spUtils.getString("Contact_group_recommend_card", null)
        var response: RecommendGroupResponse? = null
        if (json != null) {
            response = GsonUtil.fromJson(
                json,
                RecommendGroupResponse::class.java
            )
            val info = response?.card_info
            if (response != null && info != null) {
                val clickTime = getRecommendClickTime(context)
                if (clickTime > 0 && abs(currentTime() - clickTime) > info.disappear_time_after_click * 1000L) {
                    response.card_info = null
                }
            }
        }
        // With needClear set, a hidden or absent card while the count is above 0 resets the count
        // to 0 through clearRecommendCount(), which also posts RecommendGroupCountEvent.
        if ((needClear && response?.card_info == null && getRecommendCount(context) > 0)) {
            clearRecommendCount()
        }
        return response
    }

    @Synchronized
    private fun removeGroupInfo(context: StorageContext, groupId: Long) {
        LogUtil.info("yaocheng", "pRemoveGroupInfo $groupId")
        val result = context.curManager.daoSession.callInTx {
            // Loaded before anything is deleted, so the avatar is still available for the event.
            val groupInfo = findGroupInfo(context, groupId, null, null)

            val members = queryGroupMembers(context, groupId, null)
            context.curManager.daoSession.groupChatMemberDB2Dao.deleteInTx(members)
            LogUtil.info("yaocheng", "removeMember $groupId")
            val groupDb = findGroupDb(context, groupId, null)
            groupDb?.apply {
                context.curManager.daoSession.groupChatDB2Dao.delete(this)
            }
            groupInfo?.let {
                EventBus.getDefault().post(GroupChatInfoRemoveEvent(groupId, it.avatar))
            }
            true
        }
        LogUtil.info("yaocheng", "pRemoveGroupInfo $groupId$result")
    }

    /**
     * Asks the server to remove users, then prunes locally only the ids the server reports as
     * removed. Gson can leave memberIds null despite its Kotlin type, hence the null check.
     */
    private fun removeGroupMembers(context: StorageContext, groupId: Long, vararg ids: Long) {
        val request = WeakHashMap<String, Any>()
        request["group_id"] = groupId
        request["user_ids"] = ids
        val response: GroupDelMemberRes = RestClient.builder()
                .setUrl("/xchat/group/groupApi/removeMember")
                .setParams(request)
                .syncClient(GroupDelMemberRes::class.java)
                .create()
        val ids = response.memberIds
        if (ids != null && ids.isNotEmpty()) {
            // A member count of 0 gives a plug with no members, so saving inserts no member rows
            // and op 1 only deletes the reported ids.
            val info = findGroupInfo(context, groupId, null, 0)
            info?.let {
                it.operation = GroupMemberOperation(1, response.memberIds)
                dispatchGroupPlugs(context, info)
            }
        }
    }

    /**
     * Removes the first recommended entry for this group from the cached card JSON and writes the
     * JSON back. With no cached card or an empty group list, nothing is written.
     */
    private fun removeRecommendGroup(context: StorageContext, groupId: Long) {
        val json = context.spUtils.getString("Contact_group_recommend_card", null) ?: return
        val response = GsonUtil.fromJson(json, RecommendGroupResponse::class.java) as RecommendGroupResponse
        val list = response.groups
        if (list != null && list.isNotEmpty()) {
            var dest: RecommendGroup? = null
            for (item in response.groups) {
                if (item.groupInfo.groupId == groupId) {
                    dest = item
                    break
                }
            }
            if (dest != null) {
                response.groups.remove(dest)
            }
            context.spUtils.put("Contact_group_recommend_card", GsonUtil.toJson(response))
        }
    }

    /**
     * Writes one plug in a transaction and reports what changed. create is set when no group was
     * stored, and change when a stored plug is not equal to the new one. Each incoming member is
     * inserted, and its id is collected when it is new or differs from the stored member. The
     * operation then prunes stored members and adds their ids as well. Returns null when nothing
     * changed; otherwise returns the flags and the id set, which is null if empty.
     */
    @Synchronized
    private fun saveGroupChatInfo(
            context: StorageContext,
            plug: GroupChatInfoPlug
    ): Triple<Boolean?, Boolean?, Set<Long>?>? {
        var create: Boolean? = null
        var change: Boolean? = null
        val users=HashSet<Long>()
        context.curManager.daoSession.runInTx {
            // Loaded with all members, as the baseline for the diff.
            val groupInfo = findGroupInfo(context, plug.groupId, null, null)
            val tmpMap: HashMap<Long, GroupChatMemberPlug> = hashMapOf()
            groupInfo?.let {
                it.members?.let { members ->
                    for (item in members) {
                        tmpMap[item.userId] = item
                    }
                }
            }
            if (plug != groupInfo) {
                if (null == groupInfo) {
                    create = true
                } else {
                    change = true
                }
            }

                // The group row and the member rows are inserted whether or not anything changed.
                context.curManager.insert(toGroupChatDb(plug))

            // For example, with stored members {1, 2, 3}, incoming members {1, 4} and op 0 on [1,
            // 4], member 4 is new, 2 and 3 are deleted below, and the id set becomes {4, 2, 3}.
            for (member in plug.members) {
                val tmpPlug = tmpMap.get(member.userId)
                    if (tmpPlug == null) {
                        users.add(member.userId)
                    }else{
                        if (member!=tmpPlug){
                            users.add(member.userId)
                        }
                    }

                context.curManager.insert(toGroupChatMemberDb(member, plug.groupId))
            }

            //删除功能
            val operation = plug.operation
            // Pruning needs a stored group that has members, so a first save prunes nothing.
            if (operation != null && groupInfo != null && groupInfo.members != null && groupInfo.members!!.isNotEmpty()) {
                val removeIds = operation.uids?.toSet()
                val removeMembers = ArrayList<GroupChatMemberDB2>()
                val removeType = operation.op
                if (groupInfo.members != null) {
                    for (item in groupInfo.members!!) {
                        // Op 0 deletes stored members that are not listed, op 1 deletes those that
                        // are listed, and any other op deletes none.
                        val match = when (removeType) {
                            0 -> {
                                removeIds?.contains(item.userId) == false
                            }
                            1 -> {
                                removeIds?.contains(item.userId) == true
                            }
                            else -> false
                        }
                        if (match) {
                            // Built from the stored member, so it carries the stored row id that
                            // the delete needs.
                            removeMembers.add(toGroupChatMemberDb(item, plug.groupId))
                            users.add(item.userId)
                        }
                    }
                }
                if (removeMembers.isNotEmpty()) {
                    val stringBuilder=StringBuilder()
                    stringBuilder.append("成员删除 ${plug.groupId}:")
                    for (item in removeMembers){
                        stringBuilder.append(item.userId).append(",")
                    }
                    LogUtil.info("yaocheng",stringBuilder.toString())
                    context.curManager.daoSession.groupChatMemberDB2Dao.deleteInTx(removeMembers)
                }
            }
        }
        // Runs after the transaction and receives only the incoming members, so pruned members are
        // not passed on.
        userProvider.saveGroupChatMembers(context, plug.members)
        if (change == null && create == null && users.isEmpty()) {
            return null
        } else {
            return Triple(create, change, if(users.isNotEmpty()) users else null)
        }
    }

    /**
     * Saves each group in order, then posts at most one create event, one change event and one
     * member-change event covering all of them. A newly created group lists all of its incoming
     * members under member changes, because none were stored before.
     */
    @Synchronized
    private fun dispatchGroupChanges(context: StorageContext, groups: Iterable<GroupChatInfoPlug>) {
        val creates = HashSet<Long>()
        val changes = HashSet<Long>()
        val updates = HashMap<Long, Set<Long>>()
        for (group in groups) {
            val res = saveGroupChatInfo(context, group)
            res?.let { if (it.first != null) creates.add(group.groupId) }
            res?.let { if (it.second != null) changes.add(group.groupId) }
            res?.let { it.third?.let { tags->updates[group.groupId] = tags } }
        }

        val hasCreate = creates.isNotEmpty()
        val hasChanges = changes.isNotEmpty()
        val hasUpdates = updates.isNotEmpty()
        if (hasCreate) {
            EventBus.getDefault().post(GroupChatInfoCreateEvent(creates))
        }
        if (hasChanges) {
            EventBus.getDefault().post(GroupChatInfoChangeEvent(changes))

        }
        if (hasUpdates) {
            EventBus.getDefault().post(GroupChatMemberChangeEvent(updates))
        }
        if (hasCreate || hasChanges || hasUpdates) {
            LogUtil.info("yaocheng", "$creates $changes $updates")
        }
    }

    /**
     * Server responses and local prunes both save groups through this method.
     */
    private fun dispatchGroupPlugs(context: StorageContext, vararg plugs: GroupChatInfoPlug) {
        val groups = plugs.toList()
        dispatchGroupChanges(context, groups)
    }

    /**
     * Stores the count and then posts RecommendGroupCountEvent, so listeners read the value that
     * was just written.
     */
    private fun saveRecommendCount(context: StorageContext, count: Int) {
        context.spUtils.put("Contact_group_recommend_count_1", count)
        EventBus.getDefault().post(RecommendGroupCountEvent(count))
    }

    /**
     * Incremental detail sync. A zero uid throws. IM ids are deduplicated: an id already in
     * enteredGroupIds returns at once; otherwise it is added before the request. The request sends
     * the stored update time and the newest member join time, or the given values, or else 0.
     * Error 3001 marks the current user as removed from the stored group. Any other error drops
     * the id from the set so that a later call retries. Errors are always rethrown.
     */
    private fun syncGroupDetail(
            context: StorageContext,
            groupId: Long?,
            rongyunGroupId: String?,
            groupTime: Long? = null,
            memberTime: Long? = null
    ) {
        if(context.uid==0L){
            throw RuntimeException("要查谁？")
        }
        if (rongyunGroupId != null) {
            synchronized(enteredGroupIds) {
                if (enteredGroupIds.contains(rongyunGroupId)) {
                    return
                }
                enteredGroupIds.add(rongyunGroupId)
            }
        }

        if (groupId == null && TextUtils.isEmpty(rongyunGroupId)) {
            throw RuntimeException("要查谁？")
        }
        try {
            val request = WeakHashMap<String, Any>()
            rongyunGroupId?.let { request["rongyun_group_id"] = it }
            groupId?.let { request["group_id"] = it }
            // For example, a stored group with updateTime 500 sends 500, and a group that is not
            // stored sends 0.
            val timeValue = groupTime ?: (findGroupInfo(context, groupId, rongyunGroupId, 0)?.updateTime ?: 0)
            request["group_update_time"] = timeValue
            val latest = memberTime ?: (findLatestMemberTime(context, groupId, rongyunGroupId) ?: 0)
            request["newest_member_create_time"] = latest
            val response: GroupInfoOutResponse = RestClient.builder()
                    .setUrl("/xchat/group/groupApi/getGroupDetailInfo")
                    .setParams(request)
                    .syncClient(GroupInfoOutResponse::class.java)
                    .create()
            dispatchGroupPlugs(context, fromGroupChatInfoResponse(response.groupInfo))
        } catch (ex: Exception) {
            // On this path the id stays in enteredGroupIds, and op 1 with the user's own id
            // deletes only that user's member row.
            if (ex is RestException && ex.errorCode == 3001) {
                val info = findGroupInfo(context, groupId, rongyunGroupId, 0)
                if (info != null) {
                    info.operation = GroupMemberOperation(1, listOf(context.uid))
                    dispatchGroupPlugs(context, info)
                }
            } else if (rongyunGroupId != null) {
                synchronized(enteredGroupIds) {
                    enteredGroupIds.remove(rongyunGroupId)
                }
            }
            throw ex
        }
    }

    private fun updateGroupFields(
            context: StorageContext,
            groupId: Long,
            name: String?,
            avatar: String?,
            notice: String?,
            mute: Int?
    ) {
        // Each let on a non-null value returns Unit, so the elvis chain throws only when all four
        // fields are null; for example, a call with only mute set passes.
        name?.let {  } ?: avatar?.let {  } ?: notice?.let {  }
        ?: mute?.let {  } ?: throw RuntimeException("")
        val request = WeakHashMap<String, Any>()
        request["group_id"] = groupId
        name?.let { request["name"] = it }
        avatar?.let { request["avatar"] = it }
        notice?.let { request["notice"] = it }
        mute?.let { request["mute"] = it }

        val response: GroupInfoOutResponse? = RestClient.builder()
                .setUrl("/xchat/group/groupApi/UpdateGroupInfo")
                .setParams(request)
                .syncClient(GroupInfoOutResponse::class.java)
                .create()
        // A null response or null group_info saves nothing.
        response?.groupInfo?.let { dispatchGroupPlugs(context, fromGroupChatInfoResponse(it)) }
    }

    /**
     * Public methods that use storage pass their context, possibly null, through here.
     */
    private fun resolveStorage(context: StorageContext?) = StorageProvider.instanceLazy.resolveContext(context)

    override fun fetchRecommendGroup(context: StorageContext?, needClear: Boolean): RecommendGroupResponse? {
        LogUtil.info("yaocheng","")
        return getRecommendResponse(resolveStorage(context), needClear)
    }

    /**
     * Local lookup only; returns null when the group is not stored.
     */
    override fun findGroupByKey(context: StorageContext?, rongyunGroupId: String, memberCount: Int?): GroupChatInfo<*>? {
        LogUtil.info("yaocheng","")
        return findGroupInfo(resolveStorage(context), null, rongyunGroupId, memberCount)
    }

    override fun countRecommendedGroups(context: StorageContext?): Int {
        LogUtil.info("yaocheng","")
        return getRecommendCount(resolveStorage(context))
    }

    override fun findGroupById(context: StorageContext?, groupId: Long, memberCount: Int?): GroupChatInfo<*>? {
        LogUtil.info("yaocheng","")
        return findGroupInfo(resolveStorage(context), groupId, null, memberCount)
    }

    /**
     * The missing-user list is dropped here, although notifyMissingUsers has already posted it as
     * an event.
     */
    override fun createGroupWith(context: StorageContext?, vararg userIds: Long): GroupChatInfo<*> {
        LogUtil.info("yaocheng","")
        return createGroup(resolveStorage(context), *userIds).first
    }

    override fun markRecommendClicked() {
        LogUtil.info("yaocheng","")
        saveRecommendClickTime(resolveStorage(null))
    }

    override fun listGroups(context: StorageContext?, memberCount: Int?): List<GroupChatInfo<*>> {
        LogUtil.info("yaocheng","")
        val storageContext = resolveStorage(context)
        return listGroupsForUser(storageContext, storageContext.uid, memberCount)
    }

    /**
     * Muting sends GroupChatInfo.TYPE_GROUP as the mute value, and unmuting sends 1.
     */
    override fun setMuted(context: StorageContext?, groupId: Long, mute: Boolean) {
        LogUtil.info("yaocheng","")
        updateGroupFields(resolveStorage(context), groupId, null, null, null, (if (mute) GroupChatInfo.TYPE_GROUP else 1))
    }

    override fun updateGroupInfo(context: StorageContext?, groupId: Long, name: String?, avatar: String?, notice: String?) {
        LogUtil.info("yaocheng","")
        updateGroupFields(resolveStorage(context), groupId, name, avatar, notice, null)
    }

    /**
     * Counts stored member rows only.
     */
    override fun getMemberCount(context: StorageContext?, groupId: Long): Long {
        return countGroupMembers(resolveStorage(context), groupId)
    }

    override fun clearRecommendCount() {
        LogUtil.info("yaocheng","")
        saveRecommendCount(resolveStorage(null), 0)
    }

    override fun containsGroup(context: StorageContext?, rongyunGroupId: String): Boolean {
        return containsRongyunGroup(resolveStorage(context), rongyunGroupId)
    }

    override fun findGroupsByKeys(context: StorageContext?, targets: List<String>, memberCount: Int?): Map<String, GroupChatInfo<*>?> {
        LogUtil.info("yaocheng","")
        return findGroupsByRongyunIds(resolveStorage(context), targets, memberCount)
    }

    override fun removeMembers(context: StorageContext?, groupId: Long, vararg ids: Long) {
        LogUtil.info("yaocheng","")
        removeGroupMembers(resolveStorage(context), groupId, *ids)
    }

    /**
     * Appends the parsed member array to the plug's own members, turns changedIds into op 1
     * deletes (replacing any op 0 from all_member_ids), and saves. The group JSON is then parsed a
     * second time, so the returned pair holds fresh objects without the appended members or the
     * operation.
     */
    @Throws(JSONException::class)
    override fun parseGroupWithMemberIds(groupInfo: String, groupMembers: String?, changedIds: List<Long>?): Pair<GroupChatInfo<*>, List<GroupChatMember>?> {
        LogUtil.info("yaocheng","")
        val res = resolveStorage(null)
        val pair = parseGroupInfo(groupInfo,groupMembers)
        pair.second?.let {  pair.first.addMembers(it) }
        changedIds?.let {  pair.first.operation = GroupMemberOperation(1, it) }
        dispatchGroupPlugs(res,pair.first)
        return parseGroupInfo(groupInfo,groupMembers)
    }

    /**
     * Checks local member rows for the current uid; no network call is made.
     */
    override fun isJoined(context: StorageContext?, groupId: Long): Boolean {
        LogUtil.info("yaocheng","")
        val storageContext = resolveStorage(context)
        return isMemberOfGroup(storageContext, storageContext.uid, groupId)
    }

    /**
     * Always calls the server and stores the full result.
     */
    override fun queryGroup(context: StorageContext?, rongyunGroupId: String): GroupChatInfo<*> {
        return getGroupDetail(resolveStorage(context), null, rongyunGroupId)
    }

    /**
     * Does nothing when the IM id is already in enteredGroupIds.
     */
    override fun refreshGroupDetail(context: StorageContext?, rongyunGroupId: String) {
        LogUtil.info("yaocheng","")
        syncGroupDetail(resolveStorage(context), null, rongyunGroupId)
    }

    override fun addMembers(context: StorageContext?, groupId: Long, vararg userIds: Long) {
        LogUtil.info("yaocheng","")
        enterGroup(resolveStorage(context), groupId, *userIds)
    }

    override fun joinGroupDirectly(context: StorageContext?, groupId: Long) {
        LogUtil.info("yaocheng","")
        directEnterGroup(resolveStorage(context), groupId)
    }


    /**
     * Parses only; nothing is saved or posted.
     */
    @Throws(JSONException::class)
    override fun parseGroupDetail(groupInfo: String, groupMembers: String?): Pair<GroupChatInfo<*>, List<GroupChatMember>?> {
        LogUtil.info("yaocheng","")
        return parseGroupInfo(groupInfo,groupMembers)
    }

    override fun quitGroup(context: StorageContext?, groupId: Long) {
        LogUtil.info("yaocheng","")
        leaveGroup(resolveStorage(context), groupId)
    }
}

/**
 * The argument order must match the GroupChatDB2 constructor, since createTime and updateTime are
 * both Long and would compile if swapped. The plug hands its avatar and notice to the group model
 * as its notice and description (its avatar slot holds the IM id).
 */
private fun toGroupChatDb(info: GroupChatInfoPlug): GroupChatDB2 {
    return GroupChatDB2(
        info.groupId,
        info.rongyunGroupId,
        info.name,
        info.notice,
        info.description,
        info.createTime,
        info.updateTime,
        info.ownerId,
        info.mute
    )
}

/**
 * rowId is null for members built from server data. buildGroupInfo reads the remark back as
 * member.nickname and the time as member.joinTime.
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

/**
 * Members are not set and operation is null, so saving this plug prunes nothing.
 */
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

/**
 * When all_member_ids is present, it becomes op 0, so saving keeps only those stored members; when
 * it is absent, no pruning happens. Members are mapped in response order.
 */
private fun fromGroupChatInfoResponse(response: GroupChatInfoResponse): GroupChatInfoPlug {
    val members = ArrayList<GroupChatMemberPlug>()
    response.members.forEach {
        members.add(fromGroupMemberResponse(it))
    }

    val operation = response.all_member_ids?.let { GroupMemberOperation(0, it) }
    val plug = GroupChatInfoPlug(
        groupId = response.groupId,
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
    plug.setMembers(members)
    return plug
}

/**
 * Goes through the short constructor, so server members get a null rowId, 0 for relation and sex,
 * and empty remarks.
 */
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
