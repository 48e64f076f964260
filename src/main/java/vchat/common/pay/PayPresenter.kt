/*
 * Drives a Google Play purchase of one product. startGooglePay stores the product, source and
 * activity, then runs createOrderAndPay under payErrorListener. handleOrderBean, which payOrder
 * also reaches for an order made elsewhere, records the order id, picks the subscription or
 * one-time SKU, connects the billing client and launches billing. The billing library answers in
 * onPurchasesUpdated, which submits the first purchase to the server and shows its token. orderId,
 * productInfo, from and hostActivity are shared state read by these later callbacks, so a new
 * start overwrites the ones before it.
 */
package vchat.common.pay

import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.kevin.core.app.KlCore
import com.kevin.core.utils.LogUtil
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.withContext
import vchat.common.R
import vchat.common.analytics.Analytics
import vchat.common.entity.CodaOrderBean
import vchat.common.entity.ProductInfo
import vchat.common.manager.VipManager
import vchat.common.mvp.ExecPresenter
import vchat.common.mvp.LocaleException
import vchat.common.util.LogMonitor
import vchat.common.util.LogMonitorTag

/**
 * Google Play purchase of one product: the server order first (createOrderAndPay), then the
 * billing flow (launchTypeBilling); a bought purchase is handed to the server (googlePay), which
 * credits it, and then consumed. Anything else ends in showPayError.
 */
class PayPresenter : GooglePayContract.Presenter(), PurchasesUpdatedListener {

    /** Failure details kept with the order for the failure report. */
    class FailRes(val code: Int, val msg: String?, val purchaseToken: String? = null)

    /**
     * Carries its own code, which payErrorListener reports instead of the LocaleException's code.
     */
    class PayException(val code: Int, msg: String?) : Exception(msg)

    /**
     * Built on first use, with this presenter as the purchases listener, so each purchase result
     * arrives in onPurchasesUpdated.
     */
    val billingClient: BillingClient by lazy {
        BillingClient.newBuilder(KlCore.getAppContext()).setListener(this).enablePendingPurchases().build()
    }

    /** Purchases the listener heard so far (for the log). */
    var billingStatus = 0
    val defaultLaunchStatus = -1
    /**
     * Holds the response code of the last onPurchasesUpdated call, and stays -1 until the first
     * one.
     */
    var launchStatus = defaultLaunchStatus
    /**
     * Set to the last connection's response code, or -1 when the connection gave no result.
     */
    var connectStatus = -1

    /**
     * Empty until handleOrderBean runs, so errors raised before then report an empty order id.
     */
    private var orderId: String = ""
    private var productInfo: ProductInfo? = null
    private var from = 0
    private var hostActivity: Activity? = null

    private val payErrorListener = object : ExecPresenter.CoroutineScopeExcetionListener {
        override fun onException(source: Exception, error: LocaleException) {
            // A PayException(-101, …) is reported with code -101; any other exception is reported
            // with the code LocaleException derived for it.
            val code = if (source is PayException) source.code else error.code
            view?.showPayError(orderId, code, error.message, FailRes(code, error.message))
        }
    }

    override fun startGooglePay(productInfo: ProductInfo?, from: Int, activity: Activity) {
        this.productInfo = productInfo
        this.from = from
        this.hostActivity = activity
        exec(true, payErrorListener) {
            createOrderAndPay(productInfo, from, activity)
        }
    }

    /** An order made elsewhere (a web page's): run the billing flow for it. */
    fun payOrder(productInfo: ProductInfo, orderId: String, activity: Activity) {
        this.productInfo = productInfo
        this.hostActivity = activity
        // from is not set here, so a later cancel report uses the source of an earlier
        // startGooglePay, or 0.
        handleOrderBean(CodaOrderBean("", orderId, "", 1))
    }

    /** The server order is made: run the billing flow for the product it is for. */
    fun handleOrderBean(order: CodaOrderBean) {
        orderId = order.order_id
        val product = productInfo
        val host = hostActivity
        // Without both the product and the activity, billing never starts and the view gets code
        // -100.
        if (product == null || host == null) {
            view?.showPayError(orderId, -100, KlCore.getAppContext().getString(R.string.pay_produck_not_exist), FailRes(-100, null))
            return
        }
        val subscription = product.is_renew == 1
        // With is_renew 1 the subscription id and billing type 1 are used; otherwise
        // googleProductId and type 0. A null id becomes an empty SKU.
        val sku = (if (subscription) product.google_sub_product_id else product.googleProductId) ?: ""
        exec(true, payErrorListener) {
            // A client that can't connect ends the run with code -101 through payErrorListener.
            getOpenBillingClient()
                    ?: throw PayException(-101, KlCore.getAppContext().getString(R.string.pay_service_unavailable))
            launchTypeBilling(sku, if (subscription) 1 else 0, host)
        }
    }

    /** The connected billing client, connecting it first when needed; null when it can't connect. */
    suspend fun getOpenBillingClient(): BillingClient? {
        if (!billingClient.isReady) {
            // Capacity one lets the connection result be sent without a receiver already waiting;
            // receive suspends until it arrives.
            val channel = Channel<BillingResult?>(1)
            connectBillingClient(channel)
            val result = channel.receive()
            connectStatus = result?.responseCode ?: -1
            // A null result or any code other than OK returns null, which handleOrderBean turns
            // into error -101.
            if (result == null || result.responseCode != BillingClient.BillingResponseCode.OK) {
                return null
            }
        }
        return billingClient
    }

    fun describe(result: BillingResult?): String {
        return if (result == null) "null" else "code:${result.responseCode} msg:${result.debugMessage}"
    }

    override fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?) {
        billingStatus++
        launchStatus = result.responseCode
        LogMonitor.getInstance().getEngineForTag(LogMonitorTag.GOOGLE_PAY).log("purchases updated: " + describe(result))
        // A non-OK code or an empty list ends the purchase with the billing response code and
        // debug message; a user cancel is also reported to analytics with the source code.
        if (result.responseCode != BillingClient.BillingResponseCode.OK || purchases.isNullOrEmpty()) {
            if (result.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                Analytics.instance.reportRechargeCancel(from.toString())
            }
            view?.showPayError(orderId, result.responseCode, result.debugMessage, FailRes(result.responseCode, result.debugMessage))
            return
        }
        // Only the first purchase is handled; any others in the list are ignored.
        val purchase = purchases[0]
        exec(true, object : ExecPresenter.CoroutineScopeExcetionListener {
            override fun onException(source: Exception, error: LocaleException) {
                // Unlike payErrorListener, this failure report keeps the purchase token, so the
                // purchase can still be traced.
                view?.showPayError(orderId, error.code, error.message, FailRes(error.code, error.message, purchase.purchaseToken))
            }
        }) {
            // The server checks the purchase and credits it; only then is it consumed.
            VipManager.instanceLazy.submitGooglePay(orderId, purchase.originalJson, purchase.signature)
            withContext(ExecPresenter.mainDispatcher()) {
                view?.showOrderResult(purchase.purchaseToken)
            }
        }
    }

    override fun consumePurchase(purchaseToken: String) {
        val params = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build()
        // The response code is only logged, and showPayResult gets the token whether or not the
        // consume succeeded.
        billingClient.consumeAsync(params) { result, token ->
            LogUtil.info("pay", "consume " + describe(result))
            view?.showPayResult(token)
        }
    }

    override fun handlePayFailure(orderId: String, failRes: FailRes) {
        LogMonitor.getInstance().getEngineForTag(LogMonitorTag.GOOGLE_PAY)
                .log("order $orderId failed: code ${failRes.code} ${failRes.msg ?: ""}")
        // Logs the failure and hides the loading indicator; it does not reach the server.
        view?.hideLoading()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after super cancels the running coroutines, so the billing connection is closed
        // when the view detaches.
        billingClient.endConnection()
    }
}
