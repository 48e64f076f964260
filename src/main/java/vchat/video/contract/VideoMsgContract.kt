/*
 * Pairs an abstract presenter with the view callbacks it drives, such as gift lists, countdown
 * seconds, incoming message data and text tips, all bound through ForegroundPresenter.
 */
package vchat.video.contract

import vchat.common.entity.GiftBean
import vchat.common.mvp.ForegroundPresenter
import vchat.common.mvp.ForegroundView
import vchat.video.v2.FaceVideo2Contract

interface VideoMsgContract {
    abstract class Presenter : ForegroundPresenter<View>()

    interface View : ForegroundView {
        /**
         * The gift list may be null, so implementations must cope with a missing list.
         */
        fun showGifts(gifts: ArrayList<GiftBean>?)
        fun showCountdown(seconds: Int)
        fun onMessage(msg: FaceVideo2Contract.MessageData)
        fun showTip(tip:String)
    }
}
