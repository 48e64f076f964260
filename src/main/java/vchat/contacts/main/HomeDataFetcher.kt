/*
 * Loads user lists for the newbie and nearby tabs from one server endpoint, and gates each request
 * on VIP state, a daily free count and reward credits. The public load methods choose a network
 * fetch, a cached first page or an empty page. Each fetch updates DayCountManager and, once the
 * free count is used up, spends a reward. The daily limits come from a second request that is
 * fetched once and kept in cachedRefreshTimes. The cache methods store a page's users as JSON
 * under the user's uid, so a later load can show them when no quota is left.
 */
package vchat.contacts.main

import android.location.Location

import com.google.gson.annotations.SerializedName
import com.kevin.core.http.net.RestClient
import com.kevin.core.utils.GsonUtil
import com.kevin.core.utils.LogUtil
import com.kevin.core.utils.ThreadChecker

import vchat.common.cache.Cache
import vchat.common.greendao.user.User
import vchat.common.manager.CountryManager
import vchat.common.manager.DayCountManager
import vchat.common.manager.RewardManager
import vchat.common.manager.VipManager
import vchat.common.mvp.StorageContext
import vchat.contacts.main.filter.Filter

class HomeDataFetcher {

    /**
     * Holds the newbie limit and then the nearby limit once fetched; empty means they are not
     * loaded yet.
     */
    private val cachedRefreshTimes = ArrayList<Int>()

    /**
     * Synchronized so that concurrent worker threads share one fetch; the server is asked only
     * while the list is empty, and later calls return the stored list.
     */
    @Synchronized
    private fun getRefreshTimes(): List<Int> {
        ThreadChecker.checkWorkerThread()
        if (cachedRefreshTimes.isNotEmpty()) {
            return cachedRefreshTimes
        }

        val res = fetchRefreshTimes()
        cachedRefreshTimes.addAll(res)
        return cachedRefreshTimes
    }

    /**
     * Order matters: index 0 is the newbie limit and index 1 the nearby limit, as getNewbieLimit
     * and getNearbyLimit read them.
     */
    private fun fetchRefreshTimes(): List<Int> = mutableListOf<Int>().apply {
        val res = RestClient
                .builder()
                .setUrl("/xchat/common/commonApi/GetRefreshTimes")
                .syncClient(Res::class.java)
                .create()

        add(res.normal.newbie)
        add(res.normal.nearby)
    }

    private fun getNewbieLimit(context: StorageContext) = getRefreshTimes()[0]

    private fun getNearbyLimit(context: StorageContext) = getRefreshTimes()[1]

    /**
     * Requests a page of type 1 users with the filter's sex, age and countries. Every fetch adds
     * one to today's "newbie" count; a reward credit is spent only when consumeCount is true,
     * which callers pass once the free count is exhausted.
     */
    private fun fetchNewbie(
            page: Int,
            filter: Filter,
            consumeCount: Boolean,
            context: StorageContext
    ) =
            RestClient
                    .builder()
                    .setUrl("/xchat/user/userApi/information")
                    .putBodyParam("sex", buildSexCode(filter))
                    .putBodyParam("age", buildAgeRange(filter))
                    .putBodyParam("type", 1)
                    .putBodyParam("page", page)
                    .putBodyParam("country", buildCountryCodes(filter))
                    .syncClient(ResList::class.java)
                    .create()
                    .apply {
                        DayCountManager.instanceLazy.incrementCount("newbie", context)
                        if (consumeCount) {
                            RewardManager.instanceLazy.consumeReward("newbie", context, false)
                        }
                    }
                    .toItems()

    /**
     * Same endpoint as fetchNewbie, but with type 2 and the device coordinates instead of filter
     * fields; counting and rewards use the "nearby" keys.
     */
    private fun fetchNearby(
            page: Int,
            location: Location,
            consumeCount: Boolean,
            context: StorageContext
    ) =
            RestClient
                    .builder()
                    .setUrl("/xchat/user/userApi/information")
                    .putBodyParam("type", 2)
                    .putBodyParam("page", page)
                    .putBodyParam("longitude", location.longitude)
                    .putBodyParam("latitude", location.latitude)
                    .syncClient(ResList::class.java)
                    .create()
                    .apply {
                        if (consumeCount) {
                            RewardManager.instanceLazy.consumeReward("nearby", context, false)
                        }
                        DayCountManager.instanceLazy.incrementCount("nearby", context)
                    }
                    .toItems()

    /**
     * The lower bound is raised to at least 18, and an upper bound of 50 or more becomes
     * Integer.MAX_VALUE. Example: 16..55 sends [18, 2147483647], while 20..30 sends [20, 30].
     */
    private fun buildAgeRange(filter: Filter): Array<Int> {
        val ageFrom = if (filter.ageFrom < 18) 18 else filter.ageFrom
        val ageTo = if (filter.ageTo < 50) filter.ageTo else Integer.MAX_VALUE
        return arrayOf(ageFrom, ageTo)
    }

    /**
     * Country ids in the set's iteration order; an empty set gives an empty array.
     */
    private fun buildCountryCodes(filter: Filter) =
            Array(filter.countrySet.size) { filter.countrySet.toList()[it].id }

    /**
     * Female true maps to 2, false to 1, and null to 0.
     */
    private fun buildSexCode(filter: Filter) =
            filter.female?.let { if (it) 2 else 1 } ?: 0

    /**
     * Turns each user into a type 2 row, calling afterJsonBind first. The row gets its nation's
     * flag from the country map, or null when the nation is not in the map. A null users list
     * gives an empty result.
     */
    private fun ResList.toItems(): List<MainChildContract.Item> {
        val countryMap = CountryManager.instanceLazy.getCountryMap()
        return ArrayList<MainChildContract.Item>()
                .also {
                    users?.forEach { u ->
                        u.afterJsonBind()
                        val flag = countryMap[u.nation]?.flag
                        MainChildContract.Item(
                                2,
                                MainChildContract.UserItemItem(u, flag)
                        )
                                .let { item -> it.add(item) }
                    }
                }
    }

    /**
     * Example for a non-VIP user with a limit of 3: at count 2 it fetches without spending a
     * reward. At count 3 with one reward it fetches and spends the reward. At count 3 with no
     * reward, page 1 returns the cached list, or a fresh fetch if the cache is missing, empty or
     * unreadable, and later pages return an empty list.
     */
    fun loadNewbie(page: Int, filter: Filter, context: StorageContext): List<MainChildContract.Item> {
        val vipInfo = VipManager.instanceLazy.vipInfoOrNull
        // vip用户
        return if (vipInfo?.isVip() == true) {
            fetchNewbie(page, filter, false, context)
        } else {
            // 如果今天免费次数不够,检测奖励免费次数
            val hasReward = RewardManager.instanceLazy.getRewardCount("newbie", context) > 0
            val hasFreeCount = DayCountManager.instanceLazy.getCount("newbie", context) < getNewbieLimit(context)

            LogUtil.info("yaocheng", "${DayCountManager.instanceLazy.getCount("newbie", context)} ${RewardManager.instanceLazy.getRewardCount("newbie", context)} ${getNewbieLimit(context)}")

            if (hasFreeCount || hasReward) {//如果有次数或奖励则不走缓存
                // !hasFreeCount is true only when the request is paid for by a reward.
                fetchNewbie(page, filter, !hasFreeCount, context)
            } else {//没有次数和奖励则走缓存
                if (page > 1) {
                    emptyList()
                } else {
                    // The cache is per uid; its second element holds the JSON bytes written by
                    // cacheNewbie.
                    val cache = Cache(context.uid.toString()).get("newbie")
                    if (cache != null) {
                        try {
                            val resList = GsonUtil.fromJson(String(cache.second), ResList::class.java)
                            resList.toItems().let { if (it.isEmpty() || hasReward) fetchNewbie(page, filter, true, context) else it }
                        } catch (e: Exception) {
                            LogUtil.error("yaocheng", "[cache]", e)
                            fetchNewbie(page, filter, true, context)
                        }
                    } else {
                        fetchNewbie(page, filter, true, context)
                    }
                }
            }
        }
    }

    /**
     * Follows the same decision path as loadNewbie, using the nearby counter, limit and cache key.
     */
    fun loadNearby(page: Int, location: Location, context: StorageContext): List<MainChildContract.Item> {
        LogUtil.info("yaocheng", "$page")
        val vipInfo = VipManager.instanceLazy.vipInfoOrNull
        // vip用户
        return if (vipInfo?.isVip() == true) {
            LogUtil.info("yaocheng", "")
            fetchNearby(page, location, false, context)
        } else {
            // 如果今天免费次数不够,检测奖励免费次数
            val hasReward = RewardManager.instanceLazy.getRewardCount("nearby", context) > 0
            val hasFreeCount = DayCountManager.instanceLazy.getCount("nearby", context) < getNearbyLimit(context)
            LogUtil.info("yaocheng", "${DayCountManager.instanceLazy.getCount("nearby", context)} ${RewardManager.instanceLazy.getRewardCount("nearby", context)} ${getNearbyLimit(context)}")
            if (hasFreeCount || hasReward) {
                fetchNearby(page, location, !hasFreeCount, context)
            } else {//没有次数和奖励则走缓存
                if (page > 1) {
                    emptyList()
                } else {
                    val cache = Cache(context.uid.toString()).get("nearby")
                    if (cache != null) {
                        try {
                            val resList = GsonUtil.fromJson(String(cache.second), ResList::class.java)
                            resList.toItems().let { if (it.isEmpty() || hasReward) fetchNearby(page, location, true, context) else it }
                        } catch (e: Exception) {
                            LogUtil.error("yaocheng", "[cache]", e)
                            fetchNearby(page, location, true, context)
                        }
                    } else {
                        fetchNearby(page, location, true, context)
                    }
                }
            }
        }
    }

    /**
     * True in exactly the cases where loadNewbie would fetch from the network rather than fall
     * back to the cache.
     */
    fun hasNewbieQuota(context: StorageContext): Boolean {
        // vip用户
        val vipInfo = VipManager.instanceLazy.vipInfoOrNull
        if (vipInfo?.isVip() == true) {
            return true
        }
        // 如果今天免费次数不够,检测奖励免费次数
        val hasReward = RewardManager.instanceLazy.getRewardCount("newbie", context) > 0
        if (hasReward) {
            return true
        }
        // 如果剩余免费次数足够
        return DayCountManager.instanceLazy.getCount("newbie", context) < getNewbieLimit(context)
    }

    /**
     * Nearby counterpart of hasNewbieQuota.
     */
    fun hasNearbyQuota(context: StorageContext): Boolean {
        // vip用户
        val vipInfo = VipManager.instanceLazy.vipInfoOrNull
        if (vipInfo?.isVip() == true) {
            return true
        }
        // 如果今天免费次数不够,检测奖励免费次数
        val hasReward = RewardManager.instanceLazy.getRewardCount("nearby", context) > 0
        if (hasReward) {
            return true
        }
        // 如果剩余免费次数足够
        return DayCountManager.instanceLazy.getCount("nearby", context) < getNearbyLimit(context)
    }

    /**
     * Keeps only items that carry a user row and skips ad or live rows. When none remain it writes
     * nothing, so an earlier cache is not replaced by an empty list. The stored JSON has the
     * ResList shape that loadNewbie parses back.
     */
    fun cacheNewbie(items: List<MainChildContract.Item>, context: StorageContext) {
        val users = ArrayList<User>().apply {
            items.forEach { item ->
                item.userItem?.user?.let {
                    add(it)
                }
            }
        }
        if (users.isEmpty()) return
        LogUtil.info("yaocheng", "${items.size} ${users.size}")
        Cache(context.uid.toString()).put("newbie", System.currentTimeMillis(), GsonUtil.toJson(ResList(users)).toByteArray())
    }

    /**
     * Nearby counterpart of cacheNewbie, stored under the "nearby" key.
     */
    fun cacheNearby(items: List<MainChildContract.Item>, context: StorageContext) {
        val users = ArrayList<User>().apply {
            items.forEach { item ->
                item.userItem?.user?.let {
                    add(it)
                }
            }
        }
        if (users.isEmpty()) return
        LogUtil.info("yaocheng", "${items.size} ${users.size}")
        Cache(context.uid.toString()).put("nearby", System.currentTimeMillis(), GsonUtil.toJson(ResList(users)).toByteArray())
    }


    /**
     * Shared shape for the list response and for cached pages; the "list" field may be absent, so
     * it is nullable.
     */
    private data class ResList(
            @SerializedName("list") val users: List<User>?
    )

    /**
     * Response of GetRefreshTimes; only the normal daily limits are read.
     */
    private data class Res(@SerializedName("normal") var normal: Normal)

    private data class Normal(
            @SerializedName("newbie") var newbie: Int,
            @SerializedName("nearby") var nearby: Int
    )
}
