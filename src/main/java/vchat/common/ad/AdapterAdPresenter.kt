/*
 * Foreground presenter that holds view-to-content maps, a list of content views and a
 * NativeAdMaker; destroying it clears the content map.
 */
package vchat.common.ad

import vchat.common.mvp.ForegroundPresenter
import vchat.common.mvp.ForegroundView

class AdapterAdPresenter: ForegroundPresenter<ForegroundView>() {

    private val adViewMap = HashMap<Any, Any>()
    private val contentMap = HashMap<AdapterViewBindContentView,  AdContent>()
    private val cacheUnusedContentList = mutableListOf<AdapterViewBindContentView>()

    private val adMaker = NativeAdMaker()

    override fun onDestroy() {
        super.onDestroy()
        contentMap.clear()
    }

    class AdContent {

    }
}
