package vchat.common.ad

import android.view.View
import kotlinx.coroutines.withContext
import vchat.common.entity.Ads
import vchat.common.mvp.ExecPresenter

/**
 * Loads the ad of a slot (the first item of its list that loads), lays it out in an AdLayout and
 * hands that to the view; keeps each slot's layout until it is released.
 */
class AdPresenter : AdContract.Presenter() {

    private val adMaker = NativeAdMaker()
    private val layouts = HashMap<Int, AdLayout>()

    private val quiet = object : ExecPresenter.CoroutineScopeExcetionListener {
        override fun onException(source: Exception, error: vchat.common.mvp.LocaleException) {
        }
    }

    fun loadAd(ads: Ads) {
        exec(false, quiet) {
            var ad: IAd? = null
            for (item in ads.ad_load_list ?: emptyList()) {
                ad = try {
                    adMaker.loadAd(ads, item)
                } catch (e: AdException) {
                    null
                }
                if (ad != null) {
                    break
                }
            }
            val loaded = ad ?: return@exec
            withContext(ExecPresenter.mainDispatcher()) {
                val context = getContext()
                if (context == null) {
                    loaded.release()
                    return@withContext
                }
                val layout = AdLayout(context)
                adMaker.createView(loaded, context)?.let { layout.setAdView(it) }
                releaseAd(ads)
                layouts[ads.id] = layout
                view?.showAdInLayout(layout, ads)
            }
        }
    }

    fun loadAdById(adId: Int) {
        AdManager.getInstance().getAdById(adId)?.let { loadAd(it) }
    }

    fun loadBanner(ads: Ads) {
        loadAd(ads)
    }

    fun loadNewConfigBanner(adId: Int) {
        loadAdById(adId)
    }

    fun getAdView(ads: Ads): View? = layouts[ads.id]

    /** The layout is on screen: its close button starts counting down. */
    fun onAdViewAttached(ads: Ads) {
        layouts[ads.id]?.startCountDown()
    }

    fun releaseAd(ads: Ads) {
        layouts.remove(ads.id)?.let {
            it.cancelCountDown()
            (it.getChildAt(0)?.tag as? IAd)?.release()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        for (layout in layouts.values) {
            layout.cancelCountDown()
            (layout.getChildAt(0)?.tag as? IAd)?.release()
        }
        layouts.clear()
    }
}
