package vchat.common.manager

import com.kevin.core.utils.ThreadChecker
import io.rong.imlib.RongIMClient
import vchat.common.DayCountDao
import vchat.common.greendao.count.DayCount
import vchat.common.mvp.StorageContext

/**
 * Keeps one counter per model for each server day, stored in the session's database.
 */
class DayCountManager private constructor() {
    companion object {
        val instanceLazy by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            DayCountManager()
        }
    }

    private fun queryCount(model: String, day: Long, context: StorageContext): DayCount? {
        val dayCount = context.curManager.daoSession
                .dayCountDao
                .queryBuilder()
                .where(DayCountDao.Properties.Day.eq(day), DayCountDao.Properties.Model.eq(model))
                .build()
                .unique()
        return dayCount
    }

    private fun getServerTime(): Long {
        ThreadChecker.checkMainThread()
        // Shifts local time by the IM client's clock offset, so every device counts days on the
        // same clock.
        return System.currentTimeMillis() - RongIMClient.getInstance().deltaTime
    }

    /**
     * Integer division gives whole days since the epoch in UTC. For example, 2 * 86400000 + 5 ms
     * gives day 2.
     */
    private fun getServerDay(): Long {
        // milliseconds per day
        return getServerTime() / 86400000
    }

    private fun getOrCreateCount(model: String, day: Long, context: StorageContext): DayCount {
        val dayCount = queryCount(model, day, context)
        // A day with no stored row starts at 0, so the first increment returns 1.
        return dayCount ?: let {
            DayCount(day, model, 0)
        }
    }

    /**
     * Synchronized so two calls on this instance cannot both read the same count and lose an
     * increment.
     */
    @Synchronized
    fun incrementCount(model: String, context: StorageContext): Int {
        val dayCount = getOrCreateCount(model, getServerDay(), context)
        dayCount.count += 1
        context.curManager.daoSession.dayCountDao.update(dayCount)
        return dayCount.count
    }

    fun getCount(model: String, context: StorageContext): Int {
        return queryCount(model, getServerDay(), context)?.count ?: 0
    }


}
