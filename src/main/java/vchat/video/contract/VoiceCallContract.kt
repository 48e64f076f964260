/*
 * Declares the presenter and view pair for a voice call screen, with the presenter typed on
 * ForegroundPresenter of this View. The presenter pushes anchor data, elapsed time, video items
 * and products to the view, hands it a view to bind, and reports errors and the end of the call.
 */
package vchat.video.contract

import vchat.common.entity.AnchorResponse
import vchat.common.entity.ProductInfo
import vchat.common.entity.response.ConfigInfo
import vchat.common.mvp.ForegroundPresenter
import vchat.common.mvp.ForegroundView

interface VoiceCallContract {
    abstract class Presenter : ForegroundPresenter<View>()

    interface View : ForegroundView {
        fun showAnchor(anchorResponse: AnchorResponse?)
        /**
         * Elapsed time, given in milliseconds as a Long.
         */
        fun setElapsedTime(millis: Long)
        fun showVideoItem(videoItem: ConfigInfo.VideoItemBean)

        fun onBindView(view: android.view.View)

        fun onError()
        fun showProduct(product: ProductInfo)
        fun onCallEnd()
    }
}
