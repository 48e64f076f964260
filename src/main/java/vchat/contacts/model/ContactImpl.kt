/*
 * Serves user and contact data from three sources in turn: a built-in set of system users, the
 * local greenDAO user table, and blocking REST calls whose results are written back to that table.
 * Writes go through saveUserBase (insert or replace), updateUserBase (only rows already stored) or
 * saveUserBases (batch). Each of the three skips system users, links unlinked ContactBase rows by
 * globalId and posts EventBus change events. saveUserBase and updateUserBase do their lookup and
 * write under the shared lock, while saveUserBases locks only its batch write. Visitor rows are
 * filtered to a seven-day server-time window, counted, marked read and refreshed from invite
 * notices. Friend sync runs on a background thread and resumes from a per-account timestamp kept
 * in SPUtils.
 */
package vchat.contacts.model

import android.content.Context
import android.text.TextUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.SPUtils
import com.google.gson.annotations.SerializedName
import com.kevin.core.http.net.RestClient
import com.kevin.core.http.net.ServerTimeManager
import com.kevin.core.http.net.exception.RestException
import com.kevin.core.rxtools.RxTools
import com.kevin.core.utils.LogUtil
import com.kevin.core.utils.ThreadChecker
import org.greenrobot.eventbus.EventBus
import org.greenrobot.greendao.query.QueryBuilder
import org.greenrobot.greendao.query.WhereCondition
import vchat.common.ContactBaseDao
import vchat.common.UserBaseDao
import vchat.common.VisitorDao
import vchat.common.analytics.Analytics
import vchat.common.entity.response.DeleteFriendResponse
import vchat.common.event.ContactsUserChangeEvent
import vchat.common.event.UserBeFriendEvent
import vchat.common.event.UserChangeEvent
import vchat.common.event.VisitorChangeEvent
import vchat.common.greendao.DBHelper
import vchat.common.greendao.DbManager
import vchat.common.greendao.im.ImInviteNtfVisitor
import vchat.common.greendao.user.ContactBase
import vchat.common.greendao.user.User
import vchat.common.greendao.user.UserBase
import vchat.common.greendao.user.UserSource
import vchat.common.greendao.user.Visitor
import vchat.common.manager.UserManager
import vchat.common.model.GroupChatMember
import vchat.common.mvp.StorageContext
import vchat.common.provider.StorageProvider
import vchat.common.provider.group_chat.IGroupChatProvider
import vchat.common.util.ParamsUtils
import vchat.common.widget.CommonToast
import java.util.Collections
import java.util.WeakHashMap

@Route(path = "/contacts/model/interface")
class ContactImpl : UserInternalProvider {
    /**
     * Monitor held around user-table writes in saveGroupChatMembers, saveUserBase, updateUserBase
     * and saveUserBases. In the first three, the stored-row lookup and the write share one hold,
     * so two concurrent saves on this instance can't both act on the same old row.
     */
    private val lock = Any()
    /**
     * Built on the first getGroupChatProvider call with this instance passed in; the same object
     * is returned on every later call.
     */
    private val iGroupChatProvider by lazy {
        GroupChatProviderImpl(this)
    }

    /**
     * The first value is the unread recent visitor count, the second is countNewVisitors.
     */
    override fun getCountPair(storageContext: StorageContext): Pair<Long, Long> {
        // Both counts build the same conditions (IsRead 0 and inside recentVisitTimeCondition), so
        // the two values can differ only if visitor rows change between the two queries.
        return Pair(countUnreadVisitors(storageContext), countNewVisitors(storageContext))
    }

    /**
     * The UserSource row is saved on a background thread, and the result is ignored.
     */
    override fun updateRelation(uid: Long, source: Int) {
        RxTools.runOnNewThread(object : RxTools.IRxNewThread<Boolean> {
            override fun onResult(result: Boolean) {

            }

            override fun doInBackground(data: Any?): Boolean {
                // Writes through DbManager.getCurrentInstance rather than a StorageContext, unlike
                // the other writes in this class.
                DbManager.getCurrentInstance().insert(UserSource(uid, source))
                return true
            }

        })
    }

    /**
     * Stores group-chat members as users and links pending contacts to them. Change events are
     * collected in the loop and posted once after it.
     */
    override fun saveGroupChatMembers(storageContext: StorageContext, target: List<GroupChatMember>) {
        val userIds = ArrayList<Long>()
        val friendRyIds = ArrayList<String>()
        val contactBaseUpdate = ArrayList<ContactBase>()
        for (user in target) {
            if (User.getSystemUserByUid(user.userId) != null) {//系统用户
                continue
            }
            // An empty globalId is only reported. The member is still stored, and that globalId is
            // still used for the contact lookup below.
            if (TextUtils.isEmpty(user.globalId)) {
                Analytics.instance.reportException(RuntimeException("globalId 是null的?"))
            }
            synchronized(lock) {
                val ids = findUserById(storageContext, user.userId)
                if (ids != null) {
                    // For a stored row only nickname and avatar are compared, so a member whose
                    // relation or other fields changed but whose name and avatar match is not
                    // written.
                    if (ids!!.nickname != user.nickname || ids!!.avatar != user.avatar) {
                        ids!!.updateTime = System.currentTimeMillis()
                        ids!!.nickname = user.nickname
                        ids!!.avatar = user.avatar
                        LogUtil.info("zhoulanrelation", "d ${user.showRemarkName} ${user.relation}")
                        storageContext.curManager.daoSession.userBaseDao.update(ids)
                        userIds.add(user.userId)
                    }
                } else {
                    // A member with no stored row is inserted as given, with updateTime stamped
                    // first.
                    user.updateTime = System.currentTimeMillis()
                    LogUtil.info("zhoulanrelation", "e ${user.showRemarkName} ${user.relation}")
                    storageContext.curManager.daoSession.userBaseDao.insert(user)
                    userIds.add(user.userId)
                }
                // Collected when the member is a friend and either had no stored row or the stored
                // row was not a friend. For example, stored isOwnerFriend false and member true
                // adds its ryId.
                if ((ids == null || !ids!!.isOwnerFriend) && user.isOwnerFriend) {
                    friendRyIds.add(user.ryId)
                }
            }

            // Only contacts still unlinked (userId 0) match. They receive this member's userId and
            // are written later in one transaction.
            val contactBase = findContactByGlobalId(storageContext, user.globalId)
            if (contactBase != null) {
                contactBase.userId = user.userId
                contactBaseUpdate.add(contactBase)
            }
        }
        // One UserBeFriendEvent and one UserChangeEvent per call, each listing every affected id,
        // instead of one event per member.
        if (friendRyIds.isNotEmpty()) {
            EventBus.getDefault().post(UserBeFriendEvent(friendRyIds))
        }
        if (userIds.isNotEmpty()) {
            EventBus.getDefault().post(UserChangeEvent(userIds))
        }
        if (contactBaseUpdate.isNotEmpty()) {
            storageContext.curManager.daoSession.contactBaseDao.insertOrReplaceInTx(contactBaseUpdate)
            EventBus.getDefault().post(ContactsUserChangeEvent())
        }
    }

    /**
     * Gson shape of the getOtherUserInfos response: the user array sits under relation_infos.
     */
    private data class UserList(
        @SerializedName("relation_infos")
        val list: List<User>
    )

    /**
     * Resolves ryIds without any network call. Blank ids are skipped, system users come from
     * createRongyunSystemUsersCache, and the rest come from one IN query on the local table. Ids
     * found nowhere are simply absent from the returned map.
     */
    override fun getUsersByAccounts(targetIds: List<String>): Map<String, UserBase> {
        val storageContext = getStorageContext(null)
        val systemUsersCache = User.createRongyunSystemUsersCache()
        val users = HashMap<String, UserBase>()
        val findIds = ArrayList<String>()
        targetIds.forEach {
            if (!TextUtils.isEmpty(it)) {
                val cacheUser = systemUsersCache[it]
                if (cacheUser == null) {
                    findIds.add(it)
                } else {
                    users[it] = cacheUser
                }
            }
        }
        if (!findIds.isEmpty()) {
            val qb = getUserBaseDao(storageContext).queryBuilder()
            qb.where(UserBaseDao.Properties.RyId.`in`(findIds))
            val userBases = queryList(qb)
            userBases.forEach {
                users[it.ryId] = it
            }
        }
        return users
    }

    /**
     * Resolves uids to Users. System users are taken directly, and the rest come from one blocking
     * getOtherUserInfos request. Each returned user is bound, added to the map, and written as a
     * UserBase: through saveUserBase when saveCache is true, otherwise through updateUserBase,
     * which leaves unknown users unstored. A null uids gives an empty map.
     */
    private fun loadUsers(
        storageContext: StorageContext,
        uids: Collection<Long>?,
        saveCache: Boolean
    ): MutableMap<Long, User> {
        val users = HashMap<Long, User>()
        if (uids == null) {
            return users
        }
        val findIds = ArrayList<Long>()
        uids.forEach {
            val cacheUser = User.getSystemUserByUid(it)
            if (cacheUser != null) {
                users[cacheUser.userId] = cacheUser
            } else {
                findIds.add(it)
            }
        }
        if (findIds.isEmpty()) {
            return users
        }
        val restClientBuilder = RestClient.builder()
        restClientBuilder.setUrl("/xchat/user/userApi/getOtherUserInfos")
        restClientBuilder.putBodyParam("slave_ids", findIds)
        // A null response body throws NullPointerException here.
        val userList = restClientBuilder.syncClient(UserList::class.java).create()!!
        userList.list.forEach {
            // afterJsonBind runs before the user is keyed or converted, so both the returned map
            // and the stored row see its result.
            it.afterJsonBind()
            users[it.userId] = it
            val userBase = UserBase.fromUser(it)
            if (saveCache) {
                saveUserBase(storageContext, userBase)
            } else {
                updateUserBase(storageContext, userBase)
            }
        }
        return users
    }

    /**
     * 保存用户，有变化时返回true
     */
    override fun saveUser(user: UserBase): Boolean {
        return saveUserBase(getStorageContext(null), user)
    }

    /**
     * Looks locally first (system users, then the table) and fetches from the server only on a
     * miss. With saveCache false the fetched user goes through updateUserBase, which never
     * inserts, so a missing row stays missing and the next call fetches again.
     */
    private fun findUserBase(userId: Long, saveCache: Boolean): UserBase {
        val storageContext = getStorageContext(null)
        var userBase: UserBase? = findUserById(storageContext, userId)
        if (userBase != null) {
            return userBase
        }
        return fetchUser(storageContext, userId, "", saveCache, false)!!
    }

    /**
     * Passes saveCache false: fetched users refresh rows that already exist, and unknown users are
     * returned without being stored.
     */
    override fun getUsers(storageContext: StorageContext, ids: Collection<Long>?): Map<Long, User> {
        return loadUsers(storageContext, ids, false)
    }

    override fun getUser(userId: Long, saveCache: Boolean): UserBase {
        return findUserBase(userId, saveCache)
    }

    /**
     * Sends delFriend, then copies the response weight into the stored relation. The row is saved
     * only when it exists locally and the value differs. If the request throws, nothing local is
     * changed.
     */
    override fun deleteFriend(uid: Long) {
        val storageContext = getStorageContext(null)
        val params = WeakHashMap<String, Any>()
        params["slave_id"] = uid
        val restClientBuilder = RestClient.builder()
        restClientBuilder.setUrl("/xchat/user/userApi/delFriend")
        ParamsUtils.passThrough(params)
        restClientBuilder.setParams(params)
        val response = restClientBuilder.syncClient(DeleteFriendResponse::class.java).create()!!
        val userBase = findUserById(storageContext, uid)
        if (userBase != null && (userBase.relation != response.weight)) {
            userBase.relation = response.weight
            saveUserBase(storageContext, userBase)
        }

    }

    override fun getGroupChatProvider(): IGroupChatProvider {
        return iGroupChatProvider
    }


    /**
     * Returns visitors in the recent window, newest access first. Each is joined to its stored
     * user, and visitors without one are dropped, so the list can be shorter than the matching
     * visitor rows.
     */
    override fun getVisitors(storageContext: StorageContext): List<Visitor> {
        val builder = storageContext.curManager.daoSession.visitorDao.queryBuilder()
        builder.where(recentVisitTimeCondition())
        builder.orderDesc(VisitorDao.Properties.AccessTime)
        val query = builder.build()
        val visitors = query.forCurrentThread().list()
        val knownVisitors = ArrayList<Visitor>()
        visitors.forEach {
            val userBase = findUserById(storageContext, it.userId)
            if (userBase != null) {
                it.user = userBase
                knownVisitors.add(it)
            }
        }
        return knownVisitors
    }


    /**
     * Blocks the users through addBlock, which issues the addBlock request.
     */
    override fun blockUsers(storageContext: StorageContext, vararg users: UserBase) {
        addBlock(storageContext, *users)
    }

    /**
     * Expects exactly one id. More than one throws RuntimeException, and an empty call fails at
     * userIds[0]. The User returned by DelBlock replaces the stored row through saveUserBase.
     */
    override fun unblockUsers(storageContext: StorageContext, vararg userIds: Long) {
        if (userIds.size > 1) {
            throw RuntimeException("暂时不支持多用户，可以提需求给zhoulan")
        }
        val params = WeakHashMap<String, Any>()
        params["slave_user_id"] = userIds[0]
        val restClientBuilder = RestClient.builder()
        restClientBuilder.setUrl("/xchat/user/userApi/DelBlock")
        restClientBuilder.setParams(params)
        val response = restClientBuilder.syncClient(User::class.java).create()!!
        saveUserBase(storageContext, UserBase.fromUser(response))
    }

    /**
     * Local only (system users or the table), never the network; null when unknown.
     */
    override fun findUserBase(userId: Long): UserBase? {
        return findUserById(getStorageContext(null), userId)
    }

    /**
     * Local only, keyed by ryId; null when unknown.
     */
    override fun getUser(ryId: String): UserBase? {
        return findUserByRyId(getStorageContext(null), ryId)
    }

    /**
     * Friends in UserBase natural order, without the helper entry that getFriendBases puts first.
     */
    override fun getFriendList(): List<UserBase> {
        return listFriends(getStorageContext(null), false)
    }

    /**
     * Looks up by ryId locally, then falls back to a server fetch sent as slave_ry_id. Because
     * saveCache is true, the fetched user is inserted or replaced locally.
     */
    override fun getUserByRyId(ryId: String): UserBase {
        val storageContext = getStorageContext(null)
        var userBase: UserBase? = getUser(ryId)
        if (userBase != null) {
            return userBase
        }
        return fetchUser(storageContext, null, ryId, true, false)!!
    }

    /**
     * Counts unread visitors (IsRead 0) inside the recent-visit window; the read flag is set to 1
     * by markVisitorsRead.
     */
    private fun countUnreadVisitors(storageContext: StorageContext): Long {
        val qb = storageContext.curManager.daoSession.visitorDao.queryBuilder()
        qb.where(VisitorDao.Properties.IsRead.eq(0), recentVisitTimeCondition())
        return qb.count()
    }

    /**
     * Same as getUser(userId, true): a user missing locally is fetched and inserted.
     */
    override fun getUserBase(userId: Long): UserBase {
        return findUserBase(userId, true)
    }

    override fun getFriendBases(): List<UserBase> {
        return listFriends(getStorageContext(null), true)
    }

    /**
     * Inserts or replaces userBase when no row exists or the stored row is not equal to it, and
     * returns true only then. System users are never written.
     */
    private fun saveUserBase(storageContext: StorageContext, userBase: UserBase): Boolean {
        if (User.getSystemUserByUid(userBase.userId) != null) {//系统用户
            return false
        }
        synchronized(lock) {


            val ids = findUserById(storageContext, userBase.userId)
            if (ids == null || ids != userBase) {
                val globalId = userBase.globalId
                // The contact is linked before the user row is written, so ContactsUserChangeEvent
                // is posted ahead of UserChangeEvent.
                updateContactUserId(storageContext, globalId, userBase.userId)
                userBase.updateTime = System.currentTimeMillis()
                LogUtil.info("zhoulanrelation", "c ${userBase.showRemarkName} ${userBase.relation}")
                getUserBaseDao(storageContext).insertOrReplace(userBase)
                EventBus.getDefault().post(UserChangeEvent(*longArrayOf(userBase.userId)))
                // UserBeFriendEvent fires only on the transition to friend. It fires for a new
                // friend or for a stored non-friend that is now a friend, never for one who
                // already was.
                if ((ids == null || !ids!!.isOwnerFriend) && userBase.isOwnerFriend) {
                    EventBus.getDefault().post(UserBeFriendEvent(userBase.ryId))
                }
                return true
            }
        }
        return false
    }

    /**
     * Update-only counterpart of saveUserBase: it writes only when a row already exists and
     * differs, so users unknown locally are never added. Returns whether it wrote.
     */
    private fun updateUserBase(storageContext: StorageContext, userBase: UserBase): Boolean {
        if (User.getSystemUserByUid(userBase.userId) != null) {//系统用户
            return false
        }
        synchronized(lock) {
            val ids = findUserById(storageContext, userBase.userId)
            if (ids != null && ids != userBase) {
                val globalId = userBase.globalId
                updateContactUserId(storageContext, globalId, userBase.userId)
                userBase.updateTime = System.currentTimeMillis()
                LogUtil.info("zhoulanrelation", "b ${userBase.showRemarkName} ${userBase.relation}")
                getUserBaseDao(storageContext).update(userBase)
                EventBus.getDefault().post(UserChangeEvent(*longArrayOf(userBase.userId)))
                // Here ids is known non-null, so the friend event needs only the stored row to be
                // a non-friend and the new one a friend.
                if (!ids!!.isOwnerFriend && userBase.isOwnerFriend) {
                    EventBus.getDefault().post(UserBeFriendEvent(userBase.ryId))
                }
                return true
            }
            //本地没有该用户或数据没有变化时不处理
        }
        return false
    }

    /**
     * 先查系统用户，再查本地用户表
     */
    private fun findUserById(storageContext: StorageContext, uid: Long): UserBase? {
        val systemUserBase = User.getSystemUserByUid(uid)
        if (systemUserBase != null) {
            return systemUserBase
        }
        val qb = getUserBaseDao(storageContext).queryBuilder()
        qb.where(UserBaseDao.Properties.UserId.eq(uid))
        // If several rows share the userId, the first returned is used.
        val results = queryList(qb)

        if (results.isEmpty()) {
            return null
        } else {
            return results[0]
        }
    }

    /**
     * Same lookup order as findUserById, keyed by ryId.
     */
    private fun findUserByRyId(storageContext: StorageContext, ryId: String): UserBase? {
        val systemUserBase = User.getSystemUserByRyId(ryId)
        if (systemUserBase != null) {
            return systemUserBase
        }
        val qb = getUserBaseDao(storageContext).queryBuilder()
        qb.where(UserBaseDao.Properties.RyId.eq(ryId))
        val results = queryList(qb)
        if (results.isEmpty()) {
            return null
        } else {
            return results[0]
        }
    }

    /**
     * Friends (the same rows as getFriendList) whose remark or nickname contains the word.
     */
    override fun searchFriends(searchWord: String): List<UserBase> {
        val qb = getUserBaseDao(getStorageContext(null)).queryBuilder()
        // The word goes into a SQL LIKE pattern as is, so % or _ in it act as wildcards, and an
        // empty word matches every friend.
        val pattern = "%$searchWord%"
        qb.where(
            DBHelper.createPropertyCondition(UserBaseDao.Properties.Relation, 2),
            qb.or(UserBaseDao.Properties.Remark.like(pattern), UserBaseDao.Properties.Nickname.like(pattern))
        )
        val results = queryList(qb)
        // Results are sorted in memory by UserBase natural order after the query.
        Collections.sort(results)
        return results
    }

    /**
     * Builds the same conditions as countUnreadVisitors.
     */
    override fun countNewVisitors(storageContext: StorageContext): Long {
        val qb = storageContext.curManager.daoSession.visitorDao.queryBuilder()
        qb.where(VisitorDao.Properties.IsRead.eq(0), recentVisitTimeCondition())
        return qb.count()
    }

    override fun getAllUserBases(storageContext: StorageContext): List<UserBase> {
        return findAllUsers(storageContext)
    }

    /**
     * Returns only rows matching the Relation condition built with 8, sorted in natural order.
     */
    private fun findAllUsers(storageContext: StorageContext): List<UserBase> {
        val qb = getUserBaseDao(storageContext).queryBuilder()
        qb.where(DBHelper.createPropertyCondition(UserBaseDao.Properties.Relation, 8))
        val results = queryList(qb)
        Collections.sort(results)
        return results
    }

    private fun listFriends(storageContext: StorageContext, needRecommendUser: Boolean): List<UserBase> {
        val qb = getUserBaseDao(storageContext).queryBuilder()
        qb.where(DBHelper.createPropertyCondition(UserBaseDao.Properties.Relation, 2))
        val results = queryList(qb)
        Collections.sort(results)
        val newResult = ArrayList<UserBase>()
        // With needRecommendUser, the User.getHelper() entry comes first, ahead of the sorted
        // friends.
        if (needRecommendUser) {
            newResult.add(User.getHelper())
        }
        newResult.addAll(results)
        LogUtil.info("zhoulan", "获取好友列表" + results.size + " " + needRecommendUser)
        return newResult
    }

    /**
     * Records a visit from an invite notice by looking up the visitor row by userId; unique()
     * expects at most one such row.
     */
    override fun acceptInviteNotice(visitor: ImInviteNtfVisitor) {
        val vistorDao = getStorageContext(null).curManager.daoSession.visitorDao
        val builder = vistorDao.queryBuilder()
        builder.where(VisitorDao.Properties.UserId.eq(visitor.visitor.userId))
        val old = builder.unique()
        // On a first visit, the visitor's user is also saved through saveUser, so getVisitors can
        // later join it. getVisitors drops visitors with no stored user.
        val insert = if (old == null) {
            saveUser(visitor.visitor)
            true
        } else {
            // An existing row is rewritten unless it already has this access time and IsRead 0.
            // For example, stored time 100 with isRead 1 and notice time 100 is rewritten, while
            // stored time 100 with isRead 0 is skipped and no event is posted.
            !(visitor.access_time == old.accessTime && old.isRead == 0)
        }
        if (insert) {
            val uid = visitor.visitor.userId
            val access_time = visitor.access_time
            // Replaces any existing row with a new Visitor built from the notice's userId and
            // access time.
            vistorDao.insertOrReplace(Visitor(uid, access_time, 0))

            EventBus.getDefault().post(VisitorChangeEvent(*longArrayOf(visitor.visitor.userId)))
        }
    }

    /**
     * Resolves a null context through StorageProvider; every method here that doesn't take a
     * context gets it this way.
     */
    private fun getStorageContext(storageContext: StorageContext?): StorageContext {
        return StorageProvider.instanceLazy.resolveContext(storageContext)
    }

    /**
     * Skips ids of 0 or below. System ids come from createSystemUsersCache and the rest from one
     * IN query. There is no network fallback, so missing ids are absent from the map.
     */
    override fun getUserBasesById(storageContext: StorageContext, targetIds: List<Long>): Map<Long, UserBase> {
        val systemUsersCache = User.createSystemUsersCache()
        val users = HashMap<Long, UserBase>()
        val findIds = ArrayList<Long>()
        targetIds.forEach {
            if (it > 0) {
                val cacheUser = systemUsersCache[it]
                if (cacheUser == null) {
                    findIds.add(it)
                } else {
                    users[it] = cacheUser
                }
            }
        }
        if (!findIds.isEmpty()) {
            val qb = getUserBaseDao(storageContext).queryBuilder()
            qb.where(UserBaseDao.Properties.UserId.`in`(findIds))
            val userBases = queryList(qb)
            userBases.forEach {
                users[it.userId] = it
            }
        }
        return users
    }

    /**
     * Marks visitors read, either only the given uids or, with no uids, every unread visitor
     * regardless of access time.
     */
    override fun markVisitorsRead(storageContext: StorageContext, vararg uid: Long) {
        val qb = storageContext.curManager.daoSession.visitorDao.queryBuilder()
        if (uid.isNotEmpty()) {
            qb.where(VisitorDao.Properties.UserId.`in`(uid.toList()), VisitorDao.Properties.IsRead.eq(0))
        } else {
            qb.where(VisitorDao.Properties.IsRead.eq(0))
        }
        val visitors = qb.build().forCurrentThread().list()
        if (visitors.isNotEmpty()) {
            val ids = HashSet<Long>()
            visitors.forEach {
                // Only rows still unread were loaded, so each id in the event really changed
                // state.
                it.isRead = 1
                ids.add(it.userId)
            }
            // All rows are written in one transaction. The event is posted after the write and
            // only when something was marked.
            storageContext.curManager.daoSession.visitorDao.insertOrReplaceInTx(visitors)
            if (ids.isNotEmpty()) {
                EventBus.getDefault().post(VisitorChangeEvent(ids))
            }
        }
    }

    private fun getUserBaseDao(storageContext: StorageContext): UserBaseDao {
        return storageContext.curManager.daoSession.userBaseDao
    }

    /**
     * forCurrentThread returns a greenDAO Query bound to the calling thread, so these lookups can
     * run from whichever thread calls them.
     */
    private fun <T> queryList(qb: QueryBuilder<T>): List<T> {
        return qb.build().forCurrentThread().list()
    }

    /**
     * Matches only contacts still unlinked (userId 0). Once a contact gets a userId, later saves
     * with the same globalId leave it alone. Only the first match is returned.
     */
    private fun findContactByGlobalId(storageContext: StorageContext, globalId: String): ContactBase? {
        val qb = storageContext.curManager.daoSession.contactBaseDao.queryBuilder()
        qb.where(
            ContactBaseDao.Properties.GlobalId.eq(globalId),
            ContactBaseDao.Properties.UserId.eq(0)
        )
        val list = queryList(qb)
        if (list.isEmpty()) {
            return null
        }else{
            return list[0]
        }

    }

    /**
     * Batch save used by friend sync. Every non-system user is rewritten in one transaction, but
     * only users that differ from their stored row get a new updateTime and appear in the
     * UserChangeEvent.
     */
    private fun saveUserBases(
        storageContext: StorageContext,
        users: List<UserBase>
    ) {
        val userIds = ArrayList<Long>()
        val friendRyIds = ArrayList<String>()
        val contactBaseUpdate = ArrayList<ContactBase>()
        val targetUsers = ArrayList<UserBase>()
        for (user in users) {
            if (User.getSystemUserByUid(user.userId) != null) {//系统用户
                continue
            }
            LogUtil.info("zhoulanrelation", "a ${user.showRemarkName} ${user.relation}")
            targetUsers.add(user)
            // This lookup runs outside the lock, which is held only for the batch write below.
            val ids = findUserById(storageContext, user.userId)
            if (user != ids) {
                user.updateTime = System.currentTimeMillis()
                userIds.add(user.userId)
                // Same friend-transition rule as saveUserBase: no stored row, or stored
                // non-friend, turning friend.
                if ((ids == null || !ids.isOwnerFriend) && user.isOwnerFriend) {
                    friendRyIds.add(user.ryId)
                }
            }

            val contactBase = findContactByGlobalId(storageContext, user.globalId)
            if (contactBase != null) {
                contactBase.userId = user.userId
                contactBaseUpdate.add(contactBase)
            }
        }
        // UserChangeEvent is posted whenever any non-system user was given, even if none changed
        // and its id list is empty.
        if (targetUsers.isNotEmpty()) {
            synchronized(lock) {
                getUserBaseDao(storageContext).insertOrReplaceInTx(targetUsers)
            }
            EventBus.getDefault().post(UserChangeEvent(userIds))
        }
        if (friendRyIds.isNotEmpty()) {
            EventBus.getDefault().post(UserBeFriendEvent(friendRyIds))
        }
        if (contactBaseUpdate.isNotEmpty()) {
            storageContext.curManager.daoSession.contactBaseDao.insertOrReplaceInTx(contactBaseUpdate)
            EventBus.getDefault().post(ContactsUserChangeEvent())
        }
    }

    /**
     * For non-system users this always asks the server, skipping the local table, and refreshes
     * only an already stored row (saveCache false).
     */
    override fun getUserById(id: Long): User {
        return fetchUser(getStorageContext(null), id, "", false, false)!!
    }

    /**
     * Links the unlinked contact with this globalId to uid and posts ContactsUserChangeEvent; does
     * nothing when none matches.
     */
    private fun updateContactUserId(storageContext: StorageContext, globalId: String, uid: Long) {
        val contactBase = findContactByGlobalId(storageContext, globalId)
        if (contactBase != null) {
            contactBase.userId = uid
            storageContext.curManager.daoSession.contactBaseDao.insertOrReplace(contactBase)
            EventBus.getDefault().post(ContactsUserChangeEvent())
        }
    }

    /**
     * The id is sent as slave_ry_id with is_visitor 0, and only an existing stored row is
     * refreshed.
     */
    override fun getUserEntityByName(id: String): User {
        return fetchUser(getStorageContext(null), null, id, false, false)!!
    }

    /**
     * Same request with is_visitor 1.
     */
    override fun getUserEntityByAccount(ryId: String): User {
        return fetchUser(getStorageContext(null), null, ryId, false, true)!!
    }


    /**
     * Sent as slave_id with is_visitor 1; only an existing stored row is refreshed.
     */
    override fun getUserEntityById(userId: Long): User {
        return fetchUser(getStorageContext(null), userId, "", false, true)!!
    }


    /**
     * Fetches one user by uid when it is non-null, otherwise by ryId. System users return early
     * without a request. saveCache chooses saveUserBase (insert or replace) over updateUserBase
     * (update only). The returned value is the bound User, not the stored UserBase.
     */
    private fun fetchUser(
        storageContext: StorageContext,
        uid: Long?,
        ryId: String?,
        saveCache: Boolean,
        isVisitorFetch: Boolean
    ): User? {
        val cacheUser: User?
        if (uid != null) {
            cacheUser = User.getSystemUserByUid(uid!!)
        } else {
            // With uid null, an empty ryId throws UnsupportedOperationException before any lookup
            // or request.
            if (TextUtils.isEmpty(ryId)) {
                throw UnsupportedOperationException()
            }
            cacheUser = User.getSystemUserByRyId(ryId!!)
        }
        if (cacheUser != null) {
            return cacheUser
        }
        val params = WeakHashMap<String, Any>()
        if (uid != null) {
            params["slave_id"] = uid
        } else {
            if (TextUtils.isEmpty(ryId)) {
                throw UnsupportedOperationException()
            }
            params["slave_ry_id"] = ryId!!
        }
        val restClientBuilder = RestClient.builder()
        restClientBuilder.setUrl("/xchat/user/userApi/getOtherUserInfo")
        ParamsUtils.passThrough(params)
        restClientBuilder.setParams(params)
        // is_visitor goes into the body, while slave_id or slave_ry_id go into the params after
        // passThrough.
        restClientBuilder.putBodyParam("is_visitor", if (isVisitorFetch) 1 else 0)
        val user = restClientBuilder.syncClient(User::class.java).create()!!
        user.afterJsonBind()
        val userBase = UserBase.fromUser(user)
        if (saveCache) {
            saveUserBase(storageContext, userBase)
        } else {
            updateUserBase(storageContext, userBase)
        }
        return user
    }

    /**
     * Converts entries with userId above 0 and batch-saves them. Returns true whenever
     * relation_info is non-empty, even if every entry was filtered out, and that result decides
     * whether the caller advances its sync time.
     */
    private fun saveUsersFromResponse(
        storageContext: StorageContext,
        response: ServerResponse,
        visitor: Boolean
    ): Boolean {
        if (!response.relation_info.isNullOrEmpty()) {
            val users = ArrayList<UserBase>()
            response.relation_info.forEach { user ->
                if (user.userId > 0) {
                    val userBase = UserBase.fromUser(user)
                    users.add(userBase)
                }
            }
            if (!users.isEmpty()) {
                saveUserBases(storageContext, users)
            }
            LogUtil.info("zhoulan", "插入用户" + users.size)

            return true
        } else {
            return false
        }
    }

    /**
     * Gson shape of the GetFriendsByTime response: changed users plus the server's update_time,
     * which is stored for the next request.
     */
    private data class ServerResponse(
        @SerializedName("relation_info")
        val relation_info: List<User>,
        @SerializedName("update_time")
        val update_time: Long
    )

    /**
     * Incremental friend sync for the signed-in account. With no user info or a userId of 0,
     * nothing is sent.
     */
    private fun syncFriendsFromServer() {
        val storageContext = getStorageContext(null)
        val params = WeakHashMap<String, Any>()
        val userInfo = UserManager.getInstance()?.userInfo

        val account = userInfo?.userId ?: 0L
        if (account != 0L) {
            LogUtil.info("zhoulan", "" + SPUtils.getInstance(account.toString())
                .getLong("Contact_sync_from_server_time", 0))
            // The timestamp is read from an SPUtils store named after the account id, so each
            // account keeps its own. The first sync sends 0.
            params["unix_time"] =SPUtils.getInstance(account.toString()).getLong("Contact_sync_from_server_time", 0)
            val restClientBuilder = RestClient.builder()
            restClientBuilder.setUrl("/xchat/user/userApi/GetFriendsByTime")
            ParamsUtils.passThrough(params)
            restClientBuilder.setParams(params)
            val response = restClientBuilder.syncClient(ServerResponse::class.java).create()!!
            // The stored time advances only when the server returned users. An empty response
            // leaves it unchanged, so the next sync sends the same time again.
            if (saveUsersFromResponse(storageContext, response, false)) {
                SPUtils.getInstance(account.toString()).put("Contact_sync_from_server_time", response.update_time)
            }
        }
    }

    /**
     * Runs the sync in the background and discards the result. A RestException has its message
     * shown through CommonToast and is swallowed; other exceptions are not caught here.
     */
    override fun syncFriends() {
        RxTools.runOnNewThread(object : RxTools.IRxNewThread<Boolean> {
            override fun onResult(result: Boolean) {

            }

            override fun doInBackground(data: Any?): Boolean {
                return try {
                    syncFriendsFromServer()
                    true
                } catch (e: RestException) {
                    CommonToast.show(e.message)
                    false
                }
            }

        })
    }


    /**
     * Every visitor query built on recentVisitTimeCondition passes through
     * ThreadChecker.checkMainThread here. That covers getVisitors, getCountPair, countNewVisitors and
     * countUnreadVisitors, so each of them is subject to that thread check.
     */
    private fun getServerTime(): Long {
        // recentVisitTimeCondition divides this value by 1000 before comparing it with AccessTime.
        ThreadChecker.checkMainThread()
        return ServerTimeManager.getInstance()!!.getServerTime()
    }



    private fun recentVisitTimeCondition(): WhereCondition {
        // 最近七天内的访问
        val time = getServerTime() / 1000 - 604800
        return VisitorDao.Properties.AccessTime.ge(time.toInt())
    }

    /**
     * Expects exactly one user. More than one throws RuntimeException, and an empty call fails at
     * userBases[0].
     */
    private fun addBlock(storageContext: StorageContext, vararg userBases: UserBase) {
        if (userBases.size > 1) {
            throw RuntimeException("暂时不支持多用户，可以提需求给zhoulan")
        }
        val params = WeakHashMap<String, Any>()
        params["slave_user_id"] = userBases[0].userId
        val restClientBuilder = RestClient.builder()
        restClientBuilder.setUrl("/xchat/user/userApi/addBlock")
        restClientBuilder.setParams(params)
        val response = restClientBuilder.syncClient(User::class.java).create()
        // The User returned by addBlock replaces the stored row through saveUserBase.
        saveUserBase(storageContext, UserBase.fromUser(response))
    }

    /**
     * Nothing is set up here. The only state is the lock and the lazily built group-chat provider.
     */
    override fun init(context: Context?) {
    }


}
