/*
 * Wraps a Facebook native ad, leaving expiry to the SDK's own flag and, on release, unregistering
 * its view before destroying it.
 */
package vchat.common.ad

import com.facebook.ads.NativeAdBase
import vchat.common.entity.AdItem
import vchat.common.entity.Ads

class FbAd(ads: Ads, adItem: AdItem, nativeAd: NativeAdBase)
    : AdData<NativeAdBase>(ads, adItem, nativeAd) {

    override fun isAdInvalidated(): Boolean {
        return payload.isAdInvalidated
    }

    override fun release() {
        payload.unregisterView()
        payload.destroy()
    }
}
