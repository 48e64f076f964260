/*
 * Wraps a Google native ad, expiring it by age against the cache time and destroying it on
 * release.
 */
package vchat.common.ad

import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.kevin.core.utils.LogUtil
import vchat.common.entity.AdItem
import vchat.common.entity.Ads

class AdMobAd(ads: Ads, adItem: AdItem, nativeAd: UnifiedNativeAd)
    : AdData<UnifiedNativeAd>(ads, adItem, nativeAd) {

    // invalid once older than the cache time, or when the clock went backwards
    override fun isAdInvalidated(): Boolean {
        val delta = System.currentTimeMillis() - createdTime
        // With ad_cache_time 60, an age of 60000 ms is valid and 60001 ms is not, and an age of 0
        // counts as invalid.
        return ! (delta <= ads.ad_cache_time * 1000L && delta > 0)
    }

    override fun release() {
        LogUtil.info("jdoe", "release $this")
        payload.destroy()
    }

    override fun toString(): String {
        return super.toString()
    }
}
