/*
 * Declares what the induce-match tab shows and the events its presenter handles. The view also
 * takes CallContract.View calls, so callUser can start a real call. In InduceMatchPresenter,
 * onViewReady and onVisible load the girls, onPermissionsGranted starts a match, and onVideoReady
 * starts the watch timer. setForeground and onInvisible pause or end the match, and onGotDiamonds
 * or onPayCancelled leave the pay dialog.
 */
package vchat.video.induce

import vchat.common.call.CallContract
import vchat.common.entity.InduceCallUser
import vchat.common.entity.InduceMatch
import vchat.common.entity.ProductInfo
import vchat.common.manager.VipManager
import vchat.common.mvp.ForegroundPresenter

/**
 * Contract between the induce-match tab and its presenter.
 */
interface InduceMatchContract {

    /**
     * The tab's modes (static with the girls waiting, countdown when the day's girls are used up,
     * looking, running with a girl's video, locked for non-VIP users) and the call's dialogs.
     */
    interface View : CallContract.View {
        fun showStaticMode()
        fun showCountdownMode()
        fun showLookingMode()
        fun showRunningMode(data: InduceMatch)
        fun showBecomeVipMode(data: InduceMatch)
        fun showConnectedVideo(data: InduceMatch)
        fun updateWaitingCount(num: Int)
        fun updateLookingCount(num: Int)
        /**
         * Receives text already formatted as hours:minutes:seconds until midnight, for example
         * "03:07:05".
         */
        fun updateCountdownTime(time: String)
        /**
         * The length is in pixels: screen width times the watched time over the watch time, for
         * example 1080 × 7500 / 15000 = 540.
         */
        fun updateProgressBar(length: Long)
        fun stopLookingAnimation()
        fun startLocalPreview()
        fun clearLocalPreview()
        fun pauseVideo()
        fun showWaitingDialog(data: InduceMatch)
        /**
         * A fraction from 0 to 1 of the fixed wait before her answer.
         */
        fun updateWaitingProgress(progress: Float)
        fun showSuccessResult(data: InduceMatch)
        fun dismissPositiveResultDialog()
        fun showFailureResult(data: InduceMatch)
        fun dismissNegativeResultDialog()
        /**
         * cost is the video charge the diamond balance fell short of, and productInfo is the
         * product picked to cover the gap.
         */
        fun showPayDialog(productInfo: ProductInfo, cost: Long)
        fun callUser(user: InduceCallUser)
    }

    abstract class Presenter : ForegroundPresenter<View>() {
        abstract fun onViewReady()
        abstract fun refreshState()
        /**
         * Starts a match only when no match is on and girls remain.
         */
        abstract fun onPermissionsGranted()
        abstract fun onVideoReady()
        abstract fun isMatching(): Boolean
        abstract fun onVideoCallClick()
        abstract fun onExitMatch()
        abstract fun onHidden()
        abstract fun onInvisible()
        abstract fun onVisible()
        /**
         * false pauses the watch timer; true resumes it only if the video is ready and nothing
         * else blocks it.
         */
        abstract fun setForeground(foreground: Boolean)
        abstract fun updateVipInfo(info: VipManager.VipInfo?)
        abstract fun onBecameVip()
        abstract fun onGotDiamonds()
        abstract fun onPayCancelled()
    }
}
