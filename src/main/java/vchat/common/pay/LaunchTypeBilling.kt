/*
 * Queries Google Play billing for one SKU and, if found, launches the purchase flow for it. The
 * SKU-details callback feeds a conflated channel that the coroutine awaits, and failures close
 * that channel with a PayException that receive rethrows. The launch runs on the main dispatcher,
 * and the function returns without handling the purchase result itself.
 */
package vchat.common.pay

import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.kevin.core.app.KlCore
import com.kevin.core.utils.LogUtil
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import vchat.common.R
import vchat.common.mvp.ExecPresenter
import vchat.common.pay.PayPresenter.PayException
import vchat.common.util.LogMonitor
import vchat.common.util.LogMonitorTag

internal suspend fun PayPresenter.launchTypeBilling(sku: String, type: Int, activity: Activity) {
    LogUtil.info("yaocheng", billingStatus.toString())
    launchStatus = defaultLaunchStatus

    LogUtil.info("yaocheng", connectStatus.toString())
    LogMonitor.getInstance().getEngineForTag(LogMonitorTag.GOOGLE_PAY).log("准备调用谷歌client")
    // With no open client the function returns silently, without throwing.
    val client = getOpenBillingClient() ?: return
    // CONFLATED keeps only the latest value, so the callback's offer never fails for lack of
    // capacity.
    val channel = Channel<Pair<BillingResult, SkuDetails>>(Channel.CONFLATED)
    try {
        val skuList = ArrayList<String>().apply { add(sku) }
        LogUtil.info("yaocheng", "")
        val params = SkuDetailsParams.newBuilder().setSkusList(skuList)
        // An unknown type throws before any query is made; the finally block still closes the
        // channel.
        val skuType = when (type) {
            0 -> BillingClient.SkuType.INAPP
            1 -> BillingClient.SkuType.SUBS
            else -> throw PayException(-100, KlCore.getAppContext().getString(R.string.pay_produck_not_exist))
        }
        LogMonitor.getInstance().getEngineForTag(LogMonitorTag.GOOGLE_PAY).log("pay type:$skuType")
        params.setType(skuType)
        client.querySkuDetailsAsync(params.build()) { billingResult: BillingResult?, skuDetailsList: MutableList<SkuDetails>? ->
            try {
                // Only the first detail is used, since the query lists a single SKU.
                if (billingResult != null && billingResult.responseCode == BillingClient.BillingResponseCode.OK && skuDetailsList != null && skuDetailsList.size > 0) {
                    channel.offer(Pair(billingResult, skuDetailsList[0]))
                } else if (billingResult != null && billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                    // Receive below rethrows this, carrying the billing response code and debug
                    // message.
                    channel.close(PayException(billingResult.responseCode, billingResult.debugMessage))
                } else {
                    // A null result, or OK with a null or empty list, is reported as a missing
                    // product (-100).
                    channel.close(PayException(-100, KlCore.getAppContext().getString(R.string.pay_produck_not_exist)))
                }
            } catch (e: Exception) {
                // Offer throws if the channel was already closed, for example by the finally
                // block; such errors are only logged.
                LogMonitor.getInstance().getEngineForTag(LogMonitorTag.GOOGLE_PAY).log("这里有错误:" + e.message)
            }
            LogUtil.info("yaocheng", "${describe(billingResult)}  ${skuDetailsList?.size} ${skuDetailsList}")
        }
        LogUtil.info("yaocheng", "")
        var response = channel.receive()
        LogUtil.info("yaocheng", "")
        if (response.first.responseCode == BillingClient.BillingResponseCode.OK) {
            val param = BillingFlowParams.newBuilder().setSkuDetails(response.second).build()
            // The launch result replaces the query result, keeping the SkuDetails.
            val result = withContext(ExecPresenter.mainDispatcher()) { client.launchBillingFlow(activity, param) }
            response = Pair(result, response.second)
        }
        LogUtil.info("yaocheng", "")
        // ITEM_ALREADY_OWNED is accepted like OK; any other code becomes a PayException.
        if (response.first.responseCode != BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED
                && response.first.responseCode != BillingClient.BillingResponseCode.OK) {
            throw PayException(response.first.responseCode, response.first.debugMessage)
        }
        LogMonitor.getInstance().getEngineForTag(LogMonitorTag.GOOGLE_PAY).log("交给回调处理")
        LogUtil.info("yaocheng", "${describe(response.first)} ${response.second}")
    } finally {
        // Closing here makes a late callback's offer fail into the catch above.
        channel.close()
    }
}
