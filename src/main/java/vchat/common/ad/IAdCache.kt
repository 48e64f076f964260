/*
 * Stores a loaded ad under its ad configuration and item.
 */
package vchat.common.ad

import vchat.common.entity.AdItem
import vchat.common.entity.Ads

interface IAdCache {
    fun put(ads: Ads, item: AdItem, ad: IAd)
}
