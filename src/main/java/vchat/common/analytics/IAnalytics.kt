package vchat.common.analytics

/**
 * What the app reports: events by id (with optional parameters), clicks, shows, pages, ad
 * steps, the signed-in user, and caught exceptions.
 */
interface IAnalytics {

    /** True once a user id is set, until logout. */
    fun isEnabled(): Boolean

    fun setUserId(userId: Long)

    fun onLogout()

    fun logEvent(eventId: String)

    fun logEvent(eventId: String, params: Map<String, *>?)

    fun reportClick(eventId: String)

    fun reportShow(eventId: String)

    /** Page start of a screen, named by its class. */
    fun onPageStart(page: Any, params: Map<String, *>?)

    fun onPageEnd(page: Any)

    fun trackPageStart(pageId: String, params: Map<String, *>?)

    fun trackPageEnd(pageId: String, params: Map<String, *>?)

    fun reportRechargeCancel(from: String?)

    fun reportException(e: Throwable)

    fun reportAdRequest(position: Int, adId: String?, adType: String)

    fun reportAdLoad(position: Int, adId: String?, adType: String)

    fun reportAdShow(position: Int, adId: String?, adType: String)

    fun reportAdClick(position: Int, adId: String?, adType: String)

    fun reportAdLoadError(position: Int, adId: String?, errorCode: Int, errorMessage: String?, adType: String)

    fun reportAdNoFill(position: Int, adId: String?, errorCode: Int, errorMessage: String?, adType: String)

    fun logAdTimeout(position: Int, adId: String?, adType: String)

    fun logAdReward(position: Int, adId: String?, adType: String)
}
