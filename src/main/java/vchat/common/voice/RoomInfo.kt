/*
 * Holds one voice room's server data and runs the room's coin-ranking, seat-coin, adventure-game
 * and game-config requests through blocking RestClient calls, which return their results on the
 * calling thread. Coin results are not handed to callers directly. They are pushed into the shared
 * CoinObj cache, and coinUsers and getReceiveScore later read from it. Adventure state changes
 * only through updateAdventure, which startAdventure and fetchAdventureInfo call after building
 * the game from the response. Registered listeners get their callbacks posted to AppHandler rather
 * than run inline.
 */
package vchat.common.voice

import com.kevin.core.app.AppHandler
import com.kevin.core.http.net.RestClient
import com.kevin.core.http.net.exception.RestException
import com.kevin.core.utils.LogUtil
import vchat.common.entity.RoomUser
import vchat.common.entity.WebLink
import vchat.common.entity.response.SeatCoinResponse
import vchat.common.greendao.user.User
import vchat.common.greendao.user.UserBase
import vchat.common.manager.UserManager
import vchat.common.mvp.StorageContext
import vchat.common.provider.ProviderFactory
import vchat.common.voice.manager.WheelGameConfig

data class RoomInfo(
        val background_img: String,
        val agora_token: String,
        val roomId: Long,
        var name: String,
        val ry_id: String,
        val category: Int,
        val need_apply_microphone: Int,
        var  announcement: String,
        var onlineNum: Long,
        val creator: RoomUser,
        val seats: List<SeatInfo>,
        private val curServerTime: Long,
        private val createTime: Long,
        val tagUrl: String,
        val roomType: Int,
        val webLink: WebLink,
        val wheelGameCfg: WheelGameConfig?
) {

        /**
         * Kept equal to adventure != null by updateAdventure.
         */
        var isGameRunning: Boolean = false
        var isLoaded:Boolean = false        //是否已经load过

        /**
         * Can only be replaced through updateAdventure, so isGameRunning cannot drift out of step
         * with it.
         */
        var adventure: Adventure? = null
                private set

        /**
         * Filled on the first getGameConfig call and never cleared here, so the server config and
         * its drawn question are reused for the life of this object.
         */
        private var cachedGameConfig: RoomGameConfig? = null

        /**
         * Built with a reference to this room, and holds the cached top list, per-seat totals and
         * per-user coins.
         */
        private val coinObj: CoinObj = CoinObj(this)

        /**
         * Guarded by locking on the list itself in both addListener and notifyListeners.
         */
        private val listeners = ArrayList<RoomInfoListener>()

        //----------------------------- 下面是内部方法 ------------------------------------

        /**
         * 获取总的pk金豆列表
         */
        private fun loadCoinList(pk_user_id: Long?): CoinList {
                // Sets the rank cutoff: the room-wide list keeps entries ranked below 10, and a
                // single seat user's list keeps entries ranked below 3. For example, an entry with
                // rank 3 is listed room-wide but left out of a seat user's list.
                val rank = if (pk_user_id == null) 10 else 3
                val res = RestClient.builder()
                        .putBodyParam("room_id", roomId)
                        .apply {
                                if (pk_user_id != null) {
                                        putBodyParam("seat_user_id", pk_user_id)
                                }
                        }
                        .setUrl("/xchat/voiceRoom/voiceRoomApi/getRichUserList")
                        .syncClient(ResCoinList::class.java)
                        .create()
                val newRes = ArrayList<CoinListItem>()
                val userMgr = UserManager.getInstance()
                val curAccount = userMgr.getUserInfo()
                // This sentinel has 0 coins and rank Int.MAX_VALUE. If the current account is
                // absent from the response, it fails the cutoff test below and is returned as
                // mine.
                var curRank = CoinListItem(User.createOwner(), 0, Int.MAX_VALUE)
                for (item in res.users) {
                        item.userInfo.afterJsonBind()
                        if (item.rank < rank) {
                                if (item.userInfo.getUserId() == curAccount.userId) {
                                        // The current account's row uses the local owner profile
                                        // instead of the server's userInfo, with cost scaled by
                                        // changeRate.
                                        curRank = CoinListItem(User.createOwner(), (item.cost * res.changeRate).toLong(), item.rank)
                                        newRes.add(curRank)
                                } else {
                                        newRes.add(CoinListItem(item.userInfo, (item.cost * res.changeRate).toLong(), item.rank))
                                }
                        } else {
                                // When the current user is ranked at or past the cutoff, the row
                                // is kept only as mine and left out of the list.
                                if (item.userInfo.getUserId() == curAccount.userId) {//当前用户不在榜内时单独记录其排名
                                        curRank = CoinListItem(User.createOwner(), (item.cost * res.changeRate).toLong(), item.rank)
                                }
                        }
                }
                if (newRes.size > 1) {
                        // Orders the rows by rank ascending, so the result does not depend on the
                        // order of the response.
                        newRes.sortBy { it.rank }
                }
                //更新缓存
                if (pk_user_id == null) {
                        coinObj.onTopChange(newRes, res.changeRate)
                } else {
                        coinObj.onChildTopChange(pk_user_id, res.changeRate, res.totalCost)
                }
                // mine is null exactly when the current user already appears inside the list.
                val mine = if (curRank.rank < rank) null else curRank
                return CoinList(newRes, mine, res.totalCostUserNum)
        }

        private fun buildAdventure(client: StorageContext, res: ResGame, cache: Map<Long, UserBase>? = null): Adventure {
                val players = ArrayList<AdventurePlayer>()
                // Maps seated user id to seat, so each answer can look up its seat's isOpen. Empty
                // seats and ids of 0 or less are skipped.
                val seats = HashMap<Long, SeatInfo>()
                for (item in this.seats) {
                        val userID = item.user?.getUserId()
                        if (userID != null && userID > 0) {
                                seats[userID] = item
                        }
                }
                val userMap = HashMap<Long, UserBase>()
                // Users passed in by startAdventure are seeded here so they are not fetched again.
                cache?.let {
                        userMap.putAll(it)
                }
                val userSet = ArrayList<Long>()
                for (ans in res.adventure.answers) {
                        if (!userMap.containsKey(ans.userId)) {
                                if ((ans.userId > 0 && UserManager.getInstance().userInfo.userId != ans.userId)) { //不为0也不是自己，也不在已有的数据里面，那么就需要去拉取
                                        userSet.add(ans.userId)
                                }
                        }
                }
                val creatorID = res.adventure.creator
                if (!userMap.containsKey(creatorID)) {
                        if (creatorID > 0 && creatorID != UserManager.getInstance().userInfo.userId) {
                                userSet.add(creatorID)
                        }
                }
                // Fetches the missing profiles in one batch. If it fails, the error is logged and
                // findUser later substitutes id-only placeholders.
                if (userSet.isNotEmpty()) {
                        try {
                                val provider = ProviderFactory.getInstance().relationProvider
                                userMap.putAll(provider.getUsers(client, userSet))
                        } catch (ex: Exception) {
                                LogUtil.error("jdoe", "[catch]", ex)
                        }
                }
                for (ans in res.adventure.answers) {
                        // isOpen is null when the answering user does not currently sit in a
                        // seat.
                        players.add(AdventurePlayer(ans.seatId, seats[ans.userId]?.isOpen, findUser(ans.userId, userMap)))
                }
                val result = Adventure(res.adventure.name, res.adventure.icon,
                        players,
                        res.adventure.question, res.adventure.expireTimestamp, res.adventure.gift, findUser(creatorID, userMap))
                return result
        }

        private fun fetchSeatCoins(userIDs: LongArray) {
                val res = RestClient.builder()
                        .setUrl("/xchat.paycenter/payCenterApi/getUsersRoomXCoin")
                        .putBodyParam("room_id", roomId)
                        .putBodyParam("user_id_list", userIDs)
                        .syncClient(SeatCoinResponse::class.java)
                        .create()
                // A null or empty coin list leaves the cached seat coins unchanged.
                if (res != null && res.getCoinList() != null && res.getCoinList().size > 0) {
                        coinObj.onChildTopChange(res.getCoinList())
                }
        }

        /**
         * Looks in the fetched map first, then falls back to the local owner profile for the
         * current account. Any other id, including 0, gets a bare UserBase carrying only the id.
         */
        private fun findUser(userID: Long, userMap: Map<Long, UserBase>): UserBase {
                val result = userMap[userID]
                if (result != null) {
                        return result
                }
                if (userID > 0 && UserManager.getInstance().userInfo.userId == userID) {
                        return User.createOwner()
                }
                val base = UserBase()
                base.setUserId(userID)
                return base
        }

        private fun refreshSeatCoins() {
                // The first pass counts the seats that have a user with a nonzero id, so that the
                // second pass can fill an array of exactly that size.
                var validUserCount = 0
                for (e in seats) {
                        if (e.user != null && e.user?.getUserId() != 0L) {
                                validUserCount++
                        }
                }
                if (validUserCount > 0) {
                        val userIDs = LongArray(validUserCount)
                        var count = 0
                        for (e in seats) {
                                if (e.user != null && e.user?.getUserId() != 0L) {
                                        userIDs[count++] = e.user!!.getUserId()
                                }
                        }
                        if (validUserCount != 0) {//有担任嘉宾的，请求嘉宾金额
                                fetchSeatCoins(userIDs)
                        }
                }
        }

        fun hasSeatUser(userID: Long): Boolean {
                return seats.any {
                        it.user?.getUserId() == userID
                }
        }

        /**
         * The lock covers only the posting. Each listener gets its own Runnable, and the action
         * runs later on AppHandler, outside the lock.
         */
        fun notifyListeners(action: (RoomInfoListener) -> Unit) {
                synchronized(listeners) {
                        for (l in listeners) {
                                AppHandler.post(Runnable {
                                        action(l)
                                })
                        }
                }
        }

        //----------------------------- 下面是供外部使用的方法 ------------------------------------

        /**
         * 用于处理有通知收到了gift msg
         */
        fun applyCoinChange(uid: Long, giftId: Long, coin: Long) {
                // Only uid and coin are forwarded to the cache, together with this room's id.
                coinObj.onGiftSent(roomId, uid, coin)
        }

        /**
         * 开始一个新的游戏
         */
        @Synchronized
        fun startAdventure(client: StorageContext, gc: RoomGameConfig.AdventureConfig, froms: List<Pair<UserBase, Int>>): Adventure {
                val seats = ArrayList<ResAdventureSeat>()
                val cache = HashMap<Long, UserBase>()
                for (item in froms) {
                        val seatID = item.second
                        val userID = item.first.getUserId()
                        seats.add(ResAdventureSeat(userID, seatID))
                        // Caches the caller's user objects by id. If an id appears twice, the last
                        // object wins.
                        cache[item.first.getUserId()] = item.first
                }
                if (seats.size > 1) {
                        // Sends answer_user_ids in ascending seat order.
                        seats.sortBy { it.seatId }
                }
                val res = RestClient.builder()
                        .putBodyParam("room_id", roomId)
                        .putBodyParam("gift_id", gc.gift.getId())
                        .putBodyParam("question_id", gc.curQuestion.id)
                        .putBodyParam("answer_user_ids", seats)
                        .setUrl("/xchat/voiceRoom/voiceRoomApi/AdventureBegin")
                        .syncClient(ResGame::class.java)
                        .create()
                val ad = buildAdventure(client, res, cache)
                updateAdventure(ad)
                return ad
        }

        fun fetchSingleUserCoin(userID: Long) {
                fetchSeatCoins(longArrayOf(userID))
        }

        /**
         * The returned list is discarded. The call is made for its update to the coinObj top list.
         */
        fun refreshCoinList() {
                getCoinList()
        }

        /**
         * 方法用于避免重复添加
         */
        fun addListener(l: RoomInfoListener) {
                synchronized(listeners) {
                        if (!listeners.contains(l)) {
                                listeners.add(l)
                        }
                }
        }

        /**
         * 用于查询是否有进行中的历险记
         */
        @Synchronized
        fun fetchAdventureInfo(client: StorageContext): Adventure {
                try {
                        val res = RestClient.builder()
                                .putBodyParam("room_id", roomId)
                                .setUrl("/xchat/voiceRoom/voiceRoomApi/AdventureInfo")
                                .syncClient(ResGame::class.java)
                                .create()
                        val ad = buildAdventure(client, res)
                        updateAdventure(ad)
                        return ad
                } catch (ex: RestException) {
                        // Only error code 8022 clears the local adventure. Every RestException is
                        // rethrown either way, and other exception types pass through untouched.
                        if (ex.getErrorCode() == 8022) {
                                updateAdventure(null)
                        }
                        throw (ex)
                }

        }

        /**
         * 刷新所有内容
         */
        fun refresh() {
                // Refreshes the room-wide ranking first, then the per-seat coin totals.
                loadCoinList(null)
                refreshSeatCoins()
        }

        /**
         * 获取总的PK金豆列表
         */
        fun getCoinList(pk_user_id: Long? = null): CoinList {
                return loadCoinList(pk_user_id)
        }

        fun updateAdventure(value: Adventure?) {
                LogUtil.info("jdoe", "game status " + value)
                // An equal value is ignored, so logging is the only effect of a repeated update.
                // No listener is notified here.
                if (adventure != value) {
                        isGameRunning = value != null
                        adventure = value
                }
        }

        fun getGameConfig(): RoomGameConfig {
                if (cachedGameConfig != null) {
                        return cachedGameConfig as RoomGameConfig
                }
                val res = RestClient.builder()
                        .putBodyParam("room_id", roomId)
                        .setUrl("/xchat/voiceRoom/voiceRoomApi/GetVoiceGamesInfo")
                        .syncClient(RoomGameConfig::class.java)
                        .create()
                // The adventure question is drawn once, when the config is first loaded, and kept
                // with the cached copy.
                res.adventure.drawQuestion()
                cachedGameConfig = res
                return res
        }

        val coinUsers: List<UserBase?>
                get() {
                        // Read from the coin cache without a network call, so the result reflects
                        // the last loadCoinList or seat-coin fetch.
                        return coinObj.getSeatUsers()
                }

        fun getReceiveScore(uid: Long): Long {
                // Reads from the cache only. Call refresh or fetchSingleUserCoin first to get a
                // current value.
                return coinObj.getCoin(uid)
        }

        /**
         * Callbacks arrive through notifyListeners, so they run on whatever thread AppHandler
         * posts to.
         */
        interface RoomInfoListener {

                fun onStateChanged()

                fun onSeatChanged(index: Int)

                fun onRefresh()
        }
}
