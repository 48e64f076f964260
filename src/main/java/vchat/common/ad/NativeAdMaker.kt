/*
 * Turns one ad item into a loaded native ad and then into an on-screen ad card. loadAd starts the
 * platform's loader, blocks the calling thread on a latch until a success or failure callback
 * arrives or the timeout passes, and returns the ad or throws AdException. Loader callbacks and
 * the waiting thread share the loaded, error and abandoned variables, and the latch object serves
 * as their lock. createView inflates the card, shows the renderer that matches the ad's type and
 * wires click and close events to the single shared CallBack.
 */
package vchat.common.ad

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdListener
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.kevin.core.app.KlCore
import com.kevin.core.utils.LogUtil
import vchat.common.R
import vchat.common.entity.AdItem
import vchat.common.entity.Ads
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Loads native ads (Facebook platform 1, AdMob platform 2) and lays one out in an ad card whose
 * close button appears after the item's lock time. Loading blocks: call it off the main thread.
 * A loaded ad goes into the cache when one is given and putInCache is set.
 */
class NativeAdMaker @JvmOverloads constructor(private val cache: IAdCache? = null,
                                              private val putInCache: Boolean = false) {

    /** What the user does with a laid-out ad. */
    interface CallBack {
        fun onClose(ad: IAd)

        fun onClick(ad: IAd)
    }

    /**
     * Shared by every ad this maker loads or lays out, so events go to whichever listener was set
     * last, or nowhere while it is null.
     */
    private var callBack: CallBack? = null

    fun setCallBack(callBack: CallBack?) {
        this.callBack = callBack
    }

    /** Waits for the item's native ad, at most the config's load timeout; throws when none comes. */
    @Throws(AdException::class)
    fun loadAd(ads: Ads, item: AdItem): IAd {
        // Counted down by the first callback that fires, success or failure, so the waiting thread
        // wakes before the timeout.
        val latch = CountDownLatch(1)
        var loaded: IAd? = null
        var error: String? = null
        // Set under the latch lock once waiting ends without an ad; a callback that arrives later
        // sees it and does not store its ad.
        var abandoned = false
        var fbNativeAd: NativeAd? = null
        val context = KlCore.getAppContext()
        when (item.platform) {
            1 -> {
                val nativeAd = NativeAd(context, item.ad_id)
                fbNativeAd = nativeAd
                nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(object : NativeAdListener {
                    override fun onMediaDownloaded(ad: Ad) {
                    }

                    override fun onError(ad: Ad, adError: AdError) {
                        error = adError.errorMessage
                        latch.countDown()
                    }

                    override fun onAdLoaded(ad: Ad) {
                        // The lock orders storing the ad against the waiter's final check: either
                        // the ad is stored before the waiter reads it, or the waiter has already
                        // given up and the ad is not stored.
                        synchronized(latch) {
                            if (!abandoned) loaded = FbAd(ads, item, nativeAd)
                        }
                        latch.countDown()
                    }

                    override fun onAdClicked(ad: Ad) {
                        loaded?.let { callBack?.onClick(it) }
                    }

                    override fun onLoggingImpression(ad: Ad) {
                    }
                }).build())
            }
            2 -> {
                AdLoader.Builder(context, item.ad_id)
                        .forUnifiedNativeAd { nativeAd: UnifiedNativeAd ->
                            synchronized(latch) {
                                if (!abandoned) loaded = AdMobAd(ads, item, nativeAd)
                                // An AdMob ad arriving after the waiter gave up is destroyed here,
                                // since no caller will receive or release it.
                                if (abandoned) nativeAd.destroy()
                            }
                            latch.countDown()
                        }
                        .withAdListener(object : AdListener() {
                            override fun onAdFailedToLoad(errorCode: Int) {
                                error = "code $errorCode"
                                latch.countDown()
                            }

                            override fun onAdClicked() {
                                loaded?.let { callBack?.onClick(it) }
                            }
                        })
                        .build()
                        .loadAd(AdRequest.Builder().build())
            }
            else -> throw AdException("no native ads of platform ${item.platform}")
        }
        // A timeout that is not positive falls back to 30 seconds: ad_load_timeout 0 waits up to
        // 30 s, and 12 waits up to 12 s.
        val seconds = if (ads.ad_load_timeout > 0) ads.ad_load_timeout else 30
        // The return value of await is not used; the outcome depends only on whether loaded was
        // set by then.
        latch.await(seconds.toLong(), TimeUnit.SECONDS)
        val ad = synchronized(latch) {
            abandoned = loaded == null
            loaded
        } ?: run {
            // Only the Facebook object is destroyed here; a late AdMob ad is destroyed by its own
            // callback via the abandoned flag.
            fbNativeAd?.destroy()
            throw AdException("native ad ${item.ad_id} not loaded: ${error ?: "timeout"}")
        }
        LogUtil.debug("app_native", "native ad loaded ${item.ad_id}")
        // The cache gets the ad only when a cache was passed and putInCache is true.
        if (putInCache) {
            cache?.put(ads, item, ad)
        }
        return ad
    }

    /**
     * The ad card for a loaded ad (tagged with it), or null when there is none. The close button
     * shows once the item's lock time has passed.
     */
    fun createView(ad: IAd?, context: Context): View? {
        ad ?: return null
        val root = LayoutInflater.from(context).inflate(R.layout.ad_native_item, null)
        // The tag lets any holder of the view get the ad back, for example to release it.
        root.tag = ad
        val content = root.findViewById<AdapterViewContentView>(R.id.ad_content)
        // Both renderers are hidden first so only the matching one shows: an AdMobAd gets the
        // admob view fed with its payload, and any other ad gets the fb view.
        content.hideAdViews()
        if (ad is AdMobAd) {
            content.admob.visibility = View.VISIBLE
            content.admob.setNativeAd(ad.payload)
        } else {
            content.fb.visibility = View.VISIBLE
        }
        content.setOnClickListener { callBack?.onClick(ad) }
        val itemLayout = root.findViewById<AdItemViewLayout>(R.id.id_item_layout)
        val lockTime = ad.adItem.closebutton_locktime
        itemLayout.updateCloseSize(lockTime, ad.adItem.closebutton_size)
        val closeArea = root.findViewById<View>(R.id.ad_close_area)
        // A lock time of 0 shows the close area at once, while a lock time of 5 starts it hidden.
        closeArea.visibility = if (lockTime > 0) View.GONE else View.VISIBLE
        // The close button copies the close area's visibility, so both appear or stay hidden
        // together.
        root.findViewById<View>(R.id.ad_close).visibility = closeArea.visibility
        closeArea.setOnClickListener { callBack?.onClose(ad) }
        itemLayout.startCountDown()
        return root
    }
}
