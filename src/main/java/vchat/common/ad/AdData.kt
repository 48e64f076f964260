/*
 * Base ad wrapper holding a provider's loaded ad as payload, stamped with its creation time for
 * age checks.
 */
package vchat.common.ad

import vchat.common.entity.AdItem
import vchat.common.entity.Ads

abstract class AdData<out T> constructor(
    override val ads: Ads,
    override val adItem: AdItem,
    val payload: T) : IAd {

    protected val createdTime = System.currentTimeMillis()
}
