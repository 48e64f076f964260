package vchat.common.manager

import com.kevin.core.utils.LogUtil
import org.greenrobot.eventbus.EventBus
import vchat.common.RewardCountDao
import vchat.common.greendao.reward.RewardCount
import vchat.common.mvp.StorageContext

/**
 * 奖励的管理类
 * 可在此类统一管理分发的次数
 * 这里使用数据库
 */
class RewardManager private constructor() {
    /**
     * Posted with the count before and after a change so listeners can react to the delta.
     */
    data class CountEvent(val model:String,val oldCount: Int,val count:Int)
    companion object{
        @JvmStatic
        val instanceLazy: RewardManager by lazy(mode=LazyThreadSafetyMode.SYNCHRONIZED) {
            RewardManager()
        }
    }

    /**
     * Returns null when no row exists for the model.
     */
    private fun queryRewardCount(model:String,context: StorageContext):RewardCount?{
        val dbManager = context.curManager
        val daoSession = dbManager.daoSession
        val rewardCountDao = daoSession.rewardCountDao
        val queryBuilder = rewardCountDao.queryBuilder()
        queryBuilder.where(RewardCountDao.Properties.Model.a(model))
        val query = queryBuilder.build()
        return query.f()
    }

    private fun getOrCreateRewardCount(model:String,context: StorageContext):RewardCount{
        // A missing row becomes a new zero count, which is only written once a change is saved.
        return queryRewardCount(model,context) ?: RewardCount(model,0)
    }
    /**
     * 消耗一次
     */
    @Synchronized
    fun consumeReward(model:String,context: StorageContext,needPostEvent:Boolean){
        val rewardCount = getOrCreateRewardCount(model,context)
        LogUtil.info("yaocheng",model+" "+rewardCount.count)
        // A count of zero is left alone: nothing is saved and no event is posted.
        if(rewardCount.count>0){
            val oldCount = rewardCount.count
            rewardCount.count-=1
            val dbManager = context.curManager
            val daoSession = dbManager.daoSession
            daoSession.rewardCountDao.u(rewardCount)
            if(needPostEvent) EventBus.getDefault().post(CountEvent(model,oldCount,rewardCount.count))
        }
    }

    /**
     * 获取分发的次数
     */
    fun getRewardCount(model:String,context: StorageContext) = queryRewardCount(model,context)?.count ?: 0

    /**
     * 增加奖励次数
     * @param count 增加的数量乘以负数就是减少的数量
     */
    @Synchronized
    fun addReward(model:String,count:Int,context: StorageContext,needPostEvent:Boolean){
        val rewardCount = getOrCreateRewardCount(model,context)
        val oldCount = rewardCount.count
        LogUtil.info("yaocheng",model+" "+count+" "+oldCount)
        // Nothing here guards against Int overflow on large positive additions.
        rewardCount.count+=count
        if(rewardCount.count<0) rewardCount.count=0
        val dbManager = context.curManager
        val daoSession = dbManager.daoSession
        daoSession.rewardCountDao.u(rewardCount)
        if(needPostEvent) EventBus.getDefault().post(CountEvent(model,oldCount,rewardCount.count))
    }
}
