/*
 * Every report method builds a parameter map and hands it to logEvent. logEvent turns each value
 * into a string in one Bundle and sends that same bundle to both Firebase and the Facebook logger.
 * The user id is kept in a volatile field and copied to Firebase. It is also what isEnabled
 * checks. While there is no app context, events are only written to the local log, and user id
 * changes are only stored.
 */
package vchat.common.analytics

import android.content.Context
import android.os.Bundle
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics
import com.kevin.core.app.KlCore
import com.kevin.core.utils.LogUtil

/**
 * Sends the app's reports to the analytics services (Firebase and Facebook app events), each
 * report as one named event with its parameters.
 */
class Analytics private constructor() : IAnalytics {

    companion object {
        private const val TAG = "Analytics"

        /**
         * Made on first use, with one instance for the process even when several threads ask for
         * it at once.
         */
        @JvmStatic
        val instance: Analytics by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { Analytics() }
    }

    /**
     * Volatile because setUserId and onLogout may write it on one thread while isEnabled reads it
     * on another.
     */
    @Volatile
    private var userId: Long = 0L

    /**
     * Read again on every use, so events start reaching the services once the app context exists.
     */
    private val context: Context?
        get() = KlCore.getAppContext()

    /**
     * True only after a non-zero setUserId and before onLogout.
     */
    override fun isEnabled(): Boolean = userId != 0L

    override fun setUserId(userId: Long) {
        this.userId = userId
        val ctx = context ?: return
        FirebaseAnalytics.getInstance(ctx).setUserId(userId.toString())
    }

    override fun onLogout() {
        userId = 0L
        val ctx = context ?: return
        FirebaseAnalytics.getInstance(ctx).setUserId(null)
    }

    override fun logEvent(eventId: String) {
        logEvent(eventId, null)
    }

    override fun logEvent(eventId: String, params: Map<String, *>?) {
        val bundle = Bundle()
        // Every value is stored as a string. A null value is stored as a null string, and a null
        // map gives an empty bundle.
        params?.forEach { (key, value) -> bundle.putString(key, value?.toString()) }
        // Written before the context check, so an event still shows in the log when it can't be
        // sent.
        LogUtil.debug(TAG, "$eventId $params")
        val ctx = context ?: return
        FirebaseAnalytics.getInstance(ctx).logEvent(eventId, bundle)
        AppEventsLogger.newLogger(ctx).logEvent(eventId, bundle)
    }

    override fun reportClick(eventId: String) {
        logEvent(eventId, mapOf("action" to "click"))
    }

    override fun reportShow(eventId: String) {
        logEvent(eventId, mapOf("action" to "show"))
    }

    /**
     * The page's class simple name is used as its page id.
     */
    override fun onPageStart(page: Any, params: Map<String, *>?) {
        trackPageStart(page.javaClass.simpleName, params)
    }

    override fun onPageEnd(page: Any) {
        trackPageEnd(page.javaClass.simpleName, null)
    }

    override fun trackPageStart(pageId: String, params: Map<String, *>?) {
        logEvent("page_start", withParams(params, "page_id" to pageId))
    }

    override fun trackPageEnd(pageId: String, params: Map<String, *>?) {
        logEvent("page_end", withParams(params, "page_id" to pageId))
    }

    override fun reportRechargeCancel(from: String?) {
        logEvent("recharge_cancel", mapOf("from" to from))
    }

    override fun reportException(e: Throwable) {
        LogUtil.error(TAG, "reported", e)
        logEvent("app_exception", mapOf("type" to e.javaClass.name, "message" to e.message))
    }

    override fun reportAdRequest(position: Int, adId: String?, adType: String) {
        logAd("ad_request", position, adId, adType)
    }

    override fun reportAdLoad(position: Int, adId: String?, adType: String) {
        logAd("ad_load", position, adId, adType)
    }

    override fun reportAdShow(position: Int, adId: String?, adType: String) {
        logAd("ad_show", position, adId, adType)
    }

    override fun reportAdClick(position: Int, adId: String?, adType: String) {
        logAd("ad_click", position, adId, adType)
    }

    override fun reportAdLoadError(position: Int, adId: String?, errorCode: Int, errorMessage: String?, adType: String) {
        logAd("ad_load_error", position, adId, adType, "error_code" to errorCode, "error_message" to errorMessage)
    }

    override fun reportAdNoFill(position: Int, adId: String?, errorCode: Int, errorMessage: String?, adType: String) {
        logAd("ad_no_fill", position, adId, adType, "error_code" to errorCode, "error_message" to errorMessage)
    }

    override fun logAdTimeout(position: Int, adId: String?, adType: String) {
        logAd("ad_timeout", position, adId, adType)
    }

    override fun logAdReward(position: Int, adId: String?, adType: String) {
        logAd("ad_reward", position, adId, adType)
    }

    private fun logAd(event: String, position: Int, adId: String?, adType: String, vararg extra: Pair<String, Any?>) {
        // Fixed keys come first and extra pairs after. For example, reportAdLoadError(3, "x", -2,
        // "load failed", "reward") sends ad_load_error with position "3", ad_id "x", ad_type
        // "reward", error_code "-2" and error_message "load failed".
        logEvent(event, mapOf("position" to position, "ad_id" to adId, "ad_type" to adType, *extra))
    }

    /**
     * The caller's params come first and the extra pairs after, so a caller's own page_id is
     * replaced by the one passed in. The map keeps insertion order.
     */
    private fun withParams(params: Map<String, *>?, vararg extra: Pair<String, Any?>): Map<String, *> {
        val all = LinkedHashMap<String, Any?>()
        params?.let { all.putAll(it) }
        all.putAll(extra)
        return all
    }
}
