/*
 * Common contract for a loaded ad: its configuration, expiry check and release.
 */
package vchat.common.ad

import vchat.common.entity.AdItem
import vchat.common.entity.Ads

interface IAd {
    val ads: Ads
    val adItem: AdItem
    fun isAdInvalidated(): Boolean
    fun release()
}
