/*
 * Pairs an abstract foreground presenter with a view that shows an ad either inside an AdLayout or
 * as a single item.
 */
package vchat.common.ad

import vchat.common.entity.AdItem
import vchat.common.entity.Ads
import vchat.common.mvp.ForegroundPresenter
import vchat.common.mvp.ForegroundView

interface AdContract {

    abstract class Presenter: ForegroundPresenter<View>() {

    }

    interface View: ForegroundView {
        fun showAdInLayout(layout: AdLayout, payloadAd: Ads)
        fun showAdItem(ads: Ads, item: AdItem)
    }
}
