/*
 * Caches the user's VIP status and diamond balance from the pay-center server, and posts
 * VipChangeEvent on EventBus when a refresh changes it. Responses arrive as Res/Data and are
 * turned into VipInfo by toVipInfo. getVipInfo serves the cached value while loaded is true and
 * otherwise fetches synchronously under the instance lock. invalidate, the Google Pay submission,
 * sendGift and reloadVipInfo clear the flag or refresh the cache. VipInfo equality ignores
 * freeVideoTimes, so a change only in that field is neither stored nor announced.
 */
package vchat.common.manager

import com.google.gson.annotations.SerializedName
import com.innotech.deercommon.bean.base.BaseResponse
import com.kevin.core.http.net.IOriginal
import com.kevin.core.http.net.RestClient
import com.kevin.core.utils.LogUtil
import com.kevin.core.utils.ThreadChecker
import org.greenrobot.eventbus.EventBus
import vchat.common.mvp.IExec
import vchat.common.mvp.LocaleException
import vchat.common.mvp.executeOnIo

class VipManager private constructor() {

    /**
     * Null until the first successful fetch. It is also read as the "old" value when deciding
     * whether to post a change event.
     */
    private var vipInfo: VipInfo? = null

    /**
     * When false, getVipInfo refetches even if vipInfo is present.
     */
    private var loaded = false

    /**
     * The VIP flag is kept only while expiry is strictly after server time. For example, expiry
     * 1000 with time 900 keeps isVip, but expiry 900 with time 900 gives 0.
     */
    private val toVipInfo = { res: Res ->
        VipInfo(
                if (res.data.vipExpireTime > res.time) res.data.isVip else 0,
                res.data.vipExpireTime,
                res.time,
                res.data.diamond,
                res.data.isNoticeBuyVip,
                res.data.freeVideoTimes
        )
    }

    /**
     * loaded is cleared before the request and set only after it returns. If the request throws,
     * the flag stays false and the next getVipInfo retries. The result is not stored here; callers
     * assign vipInfo.
     */
    private fun requestVipInfo(): VipInfo {
        synchronized(this) {
            loaded = false
            val res = RestClient.builder()
                    .setUrl("/xchat.paycenter/payCenterApi/getVipAndDiamond")
                    .syncClient(Res::class.java)
                    .create()
            loaded = true
            LogUtil.info("sam", res.toString())
            return toVipInfo(res)
        }
    }

    /**
     * Keeps vipInfo so later refreshes can still compare against it.
     */
    fun invalidate() {
        loaded = false
    }

    fun submitGooglePay(order_id: String, purchase_data: String, purchase_signature: String) {
        // The state before the purchase: a getVipInfo while the request runs may already cache
        // the credited diamonds, and the change would then go unposted.
        val oldInfo = vipInfo
        // While the purchase request runs, a concurrent getVipInfo refetches instead of serving
        // the pre-purchase value.
        loaded = false
        val res = RestClient.builder()
                .setUrl("/xchat.paycenter/payCenterApi/googlePay")
                .putBodyParam("order_id", order_id)
                .putBodyParam("purchase_data", purchase_data)
                .putBodyParam("purchase_signature", purchase_signature)
                .syncClient(Res::class.java)
                .create()
        loaded = true
        // The googlePay response is parsed with the same Res shape, so it directly supplies the
        // post-purchase state.
        val info = toVipInfo(res)
        if (oldInfo != info) {
            vipInfo = info
            EventBus.getDefault().post(VipChangeEvent(oldInfo, info))
        }
    }

    /**
     * Pays num of the gift to the user on the server (which refuses when the diamonds are too few),
     * then refreshes the diamonds, posting VipChangeEvent when they changed.
     */
    fun sendGift(toUserId: Long, giftId: Int, num: Int) {
        // The response body is not read. Only the refresh below determines the new diamond count.
        RestClient.builder()
                .setUrl("/xchat.paycenter/payCenterApi/sendGift")
                .putBodyParam("to_user_id", toUserId)
                .putBodyParam("gift_id", giftId)
                .putBodyParam("num", num)
                .syncClient(BaseResponse::class.java)
                .create()
        val oldInfo = vipInfo
        val info = requestVipInfo()
        if (oldInfo != info) {
            vipInfo = info
            EventBus.getDefault().post(VipChangeEvent(oldInfo, info))
        }
    }

    /**
     * Unlike getVipInfo, this neither reads nor updates the cache or the loaded flag, and takes no
     * lock.
     */
    fun fetchVip(): VipInfo {
        ThreadChecker.checkMainThread()
        val res = RestClient.builder()
                .setUrl("/xchat.paycenter/payCenterApi/getVipAndDiamond")
                .syncClient(Res::class.java)
                .create()
        return toVipInfo(res)
    }

    val vipInfoOrNull: VipInfo?
        get() = try {
            getVipInfo()
        } catch (e: Exception) {
            null
        }

    fun getVipInfo(): VipInfo {
        synchronized(this) {
            ThreadChecker.checkMainThread()
            // The cache is used only when it is both present and loaded. A stale non-null value
            // falls through to a refetch.
            vipInfo?.also {
                if (loaded) {
                    return it
                }
            }
            // The value is assigned while still holding the lock, so another getVipInfo cannot see
            // loaded true with an old vipInfo.
            return requestVipInfo().also {
                vipInfo = it
            }
        }
    }

    fun reloadVipInfoAsync() {
        // Runs reloadVipInfo off the main thread and discards both result and error. Subscribers
        // learn of changes only through VipChangeEvent.
        executeOnIo(object : IExec<Boolean> {
            override fun load(): Boolean {
                reloadVipInfo()
                return true
            }

            override fun onSuccess(value: Boolean) {
            }

            override fun onError(error: LocaleException) {
            }
        })
    }

    fun reloadVipInfo() {
        // The user's own info is refreshed first, then the VIP data. The event is posted only if
        // VipInfo differs.
        UserManager.getInstance().fetchSelfInfo()
        val oldInfo = vipInfo
        val info = requestVipInfo()
        if (oldInfo != info) {
            vipInfo = info
            EventBus.getDefault().post(VipChangeEvent(oldInfo, info))
        }
    }

    class Res(@SerializedName("data") val data: Data, @SerializedName("time") val time: Long) : IOriginal {

        override fun equals(other: Any?): Boolean {
            return if (this === other) true
            else other is Res && data == other.data && time == other.time
        }

        override fun hashCode(): Int {
            // data is cast to nullable so that an instance Gson built without data hashes to 0
            // instead of throwing.
            var result = (data as Data?)?.hashCode() ?: 0
            result = 31 * result + time.hashCode()
            return result
        }

        override fun toString(): String {
            return "Res(data=$data, time=$time)"
        }
    }

    /**
     * Fields are filled reflectively by Gson. Any key missing from the response leaves its default
     * of 0.
     */
    class Data {
        @SerializedName("is_vip")
        var isVip = 0
            private set

        @SerializedName("vip_expire_time")
        var vipExpireTime = 0L
            private set

        @SerializedName("diamond")
        var diamond = 0L
            private set

        @SerializedName("is_notice_buy_vip")
        var isNoticeBuyVip = 0
            private set

        @SerializedName("free_video_times")
        var freeVideoTimes = 0
            private set

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Data) return false

            if (isVip != other.isVip) return false
            if (vipExpireTime != other.vipExpireTime) return false
            if (diamond != other.diamond) return false
            if (isNoticeBuyVip != other.isNoticeBuyVip) return false
            if (freeVideoTimes != other.freeVideoTimes) return false

            return true
        }

        override fun hashCode(): Int {
            var result = isVip
            result = 31 * result + vipExpireTime.hashCode()
            result = 31 * result + diamond.hashCode()
            result = 31 * result + isNoticeBuyVip
            result = 31 * result + freeVideoTimes
            return result
        }

        override fun toString(): String {
            return "Data(is_vip=$isVip, vip_expire_time=$vipExpireTime, diamond=$diamond, is_notice_buy_vip=$isNoticeBuyVip, free_video_times=$freeVideoTimes)"
        }
    }

    class VipInfo
    /**
     * time is the server time from the response, used only to derive daysLeft.
     */
    internal constructor(isVip: Int, vipExpireTime: Long, time: Long, val diamond: Long, private val noticeBuyVip: Int, val freeVideoTimes: Int) {
        private val vip: Boolean = isVip > 0
        private val daysLeft: Long

        init {
            // 剩余秒数按天向上取整
            val seconds = vipExpireTime - time
            // Example: 90000 seconds gives 1 day plus remainder 3600, so 2 days; 86400 gives
            // exactly 1. For -90000, integer division gives -1 and the remainder -3600 adds
            // nothing, so -1.
            val days = seconds / 86400
            daysLeft = days + if (seconds % 86400 > 0) 1 else 0
        }

        // freeVideoTimes is not compared, so responses differing only there count as equal and
        // trigger no event.
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other?.javaClass != javaClass) return false

            other as VipInfo

            if (diamond != other.diamond) return false
            if (vip != other.vip) return false
            if (noticeBuyVip != other.noticeBuyVip) return false
            if (daysLeft != other.daysLeft) return false

            return true
        }

        override fun hashCode(): Int {
            var result = diamond.hashCode()
            result = 31 * result + vip.hashCode()
            result = 31 * result + daysLeft.hashCode()
            return result
        }

        fun getDaysLeft(): Long {
            return daysLeft
        }

        fun isVip(): Boolean {
            return vip
        }

        fun getNoticeBuyVip(): Int {
            return noticeBuyVip
        }
    }

    companion object {
        val instanceLazy: VipManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { VipManager() }
    }
}
