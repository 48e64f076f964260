package vchat.video.induce

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.kevin.core.http.net.RestClient
import com.kevin.core.utils.DensityUtil
import kotlinx.coroutines.withContext
import vchat.common.agora.LocalPreviewManager
import vchat.common.entity.ChargeInfo
import vchat.common.entity.InduceCallUser
import vchat.common.entity.InduceMatch
import vchat.common.entity.ProductInfo
import vchat.common.entity.response.InduceMatchResponse
import vchat.common.entity.response.ProductListResponse
import vchat.common.manager.VipManager
import vchat.common.mvp.ExecPresenter
import vchat.common.mvp.LocaleException
import java.util.Calendar

/**
 * The induce-match tab. The day's girls come from the server in the order it offers them; with
 * girls left the tab waits for the user to start, else it counts down to midnight, when new ones
 * come. A match looks for a moment, then shows the girls one by one: a VIP user watches her video
 * (the bar fills in [WATCH_MS], then the next girl comes), others see her locked. Calling her
 * needs the diamonds of a minute of video call, or the pay dialog comes up; the server answers
 * for her, and a girl who takes the call is called.
 */
class InduceMatchPresenter : InduceMatchContract.Presenter() {

    private val handler = Handler(Looper.getMainLooper())
    private var girls: List<InduceMatch> = emptyList()
    private var current = 0
    private var matching = false
    private var calling = false
    private var payPending = false
    private var videoReady = false
    private var foreground = false
    private var visible = true
    private var watched = 0L
    private var vipInfo: VipManager.VipInfo? = null
    /** The midnight the countdown runs to, fixed when it starts. */
    private var midnight = 0L

    private val watchTick = object : Runnable {
        override fun run() {
            watched += TICK_MS
            view?.updateProgressBar(DensityUtil.getScreenWidth() * minOf(watched, WATCH_MS) / WATCH_MS)
            if (watched >= WATCH_MS) {
                nextGirl()
            } else {
                handler.postDelayed(this, TICK_MS)
            }
        }
    }

    private val countdownTick = object : Runnable {
        override fun run() {
            val left = maxOf(0L, midnight - System.currentTimeMillis())
            val seconds = left / 1000
            view?.updateCountdownTime(String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60))
            handler.postDelayed(this, if (left > 1000) 1000 else left + 1)
            if (left <= 0) {
                handler.removeCallbacks(this)
                refreshState()
            }
        }
    }

    private val showGirl = Runnable { showCurrentGirl() }

    override fun onViewReady() {
        refreshState()
    }

    /** Loads the day's girls and VIP state again, unless a match is on. */
    override fun refreshState() {
        if (matching) {
            return
        }
        exec(false) {
            val vip = VipManager.instanceLazy.getVipInfo()
            val res = RestClient.builder()
                .setUrl("/xchat/user/userApi/GetInduceMatchList")
                .syncClient(InduceMatchResponse::class.java)
                .create()
            withContext(ExecPresenter.mainDispatcher()) {
                vipInfo = vip
                if (!matching) {
                    girls = res.list ?: emptyList()
                    current = 0
                    showIdle()
                }
            }
        }
    }

    private fun showIdle() {
        handler.removeCallbacks(countdownTick)
        if (girls.isEmpty()) {
            view?.showCountdownMode()
            midnight = nextMidnight()
            countdownTick.run()
        } else {
            view?.showStaticMode()
            view?.updateWaitingCount(girls.size)
        }
    }

    override fun onPermissionsGranted() {
        if (matching || girls.isEmpty()) {
            return
        }
        matching = true
        view?.showLookingMode()
        view?.updateLookingCount(girls.size - current)
        view?.startLocalPreview()
        handler.postDelayed(showGirl, LOOKING_MS)
    }

    private fun showCurrentGirl() {
        val girl = girls.getOrNull(current)
        if (!matching || girl == null) {
            endMatch()
            return
        }
        view?.stopLookingAnimation()
        view?.showRunningMode(girl)
        videoReady = false
        watched = 0
        view?.updateProgressBar(0)
        if (vipInfo?.isVip() == true) {
            view?.showConnectedVideo(girl)
        } else {
            view?.showBecomeVipMode(girl)
        }
    }

    /** The server passes the girl over; the next one shows, or the match ends without one. */
    private fun nextGirl() {
        handler.removeCallbacks(watchTick)
        exec(false) {
            RestClient.builder()
                .setUrl("/xchat/user/userApi/InduceMatchSkip")
                .syncClient(InduceMatchResponse::class.java)
                .create()
            withContext(ExecPresenter.mainDispatcher()) {
                current++
                if (current < girls.size) {
                    showCurrentGirl()
                } else {
                    // Every girl of the day is passed over: the tab counts down to the next day.
                    girls = emptyList()
                    onExitMatch()
                }
            }
        }
    }

    override fun onVideoReady() {
        videoReady = true
        resumeWatching()
    }

    private fun resumeWatching() {
        handler.removeCallbacks(watchTick)
        if (matching && videoReady && foreground && visible && !calling && !payPending) {
            handler.postDelayed(watchTick, TICK_MS)
        }
    }

    override fun isMatching(): Boolean = matching

    override fun onVideoCallClick() {
        val girl = girls.getOrNull(current)
        if (!matching || calling || girl == null) {
            return
        }
        calling = true
        handler.removeCallbacks(watchTick)
        exec(false) {
            val charge = RestClient.builder()
                .setUrl("/xchat.paycenter/payCenterApi/getChargeInfoAndDiamond")
                .syncClient(ChargeInfo::class.java)
                .create()
            val cost = charge.getVideo_charge_num()
            if (charge.getDiamond() < cost) {
                val product = productFor(cost - charge.getDiamond())
                withContext(ExecPresenter.mainDispatcher()) {
                    calling = false
                    if (product != null) {
                        payPending = true
                        view?.showPayDialog(product, cost)
                    } else {
                        resumeWatching()
                    }
                }
                return@exec
            }
            withContext(ExecPresenter.mainDispatcher()) {
                view?.showWaitingDialog(girl)
            }
            val started = SystemClock.uptimeMillis()
            var user: InduceCallUser? = null
            var noBalance = false
            try {
                user = RestClient.builder()
                    .setUrl("/xchat/user/userApi/InduceCall")
                    .syncClient(InduceCallUser::class.java)
                    .create()
            } catch (e: Exception) {
                noBalance = LocaleException(e).code == CODE_NO_BALANCE
            }
            withContext(ExecPresenter.mainDispatcher()) {
                waitThenAnswer(girl, started, user, noBalance, cost)
            }
        }
    }

    /** Fills the waiting dialog over [WAIT_MS] from the call's start, then gives her answer. */
    private fun waitThenAnswer(girl: InduceMatch, started: Long, user: InduceCallUser?, noBalance: Boolean, cost: Long) {
        if (!matching) {
            return
        }
        val elapsed = SystemClock.uptimeMillis() - started
        view?.updateWaitingProgress(minOf(1f, elapsed.toFloat() / WAIT_MS))
        if (elapsed < WAIT_MS) {
            handler.postDelayed({ waitThenAnswer(girl, started, user, noBalance, cost) }, TICK_MS)
            return
        }
        if (user != null) {
            view?.showSuccessResult(girl)
            handler.postDelayed({
                view?.dismissPositiveResultDialog()
                view?.callUser(user)
                endMatch()
            }, RESULT_MS)
        } else if (noBalance) {
            calling = false
            view?.showFailureResult(girl)
            handler.postDelayed({
                view?.dismissNegativeResultDialog()
                onVideoCallClick()
            }, RESULT_MS)
        } else {
            view?.showFailureResult(girl)
            handler.postDelayed({
                view?.dismissNegativeResultDialog()
                calling = false
                nextGirl()
            }, RESULT_MS)
        }
    }

    /** The cheapest diamond product that covers the shortfall, else the biggest one. */
    private fun productFor(shortfall: Long): ProductInfo? {
        val products = RestClient.builder()
            .setUrl("/xchat.paycenter/payCenterApiH5/getProductList")
            .putBodyParam("from", 0)
            .syncClient(ProductListResponse::class.java)
            .create()
            .products ?: return null
        return products.filter { it.diamond >= shortfall }.minByOrNull { it.real_price }
            ?: products.maxByOrNull { it.diamond }
    }

    override fun onExitMatch() {
        endMatch()
        showIdle()
    }

    private fun endMatch() {
        matching = false
        calling = false
        payPending = false
        videoReady = false
        // Every step the match posted goes: the first girl, the watch ticks, and the waiting
        // dialog's steps and answers.
        handler.removeCallbacksAndMessages(null)
        view?.pauseVideo()
        view?.clearLocalPreview()
        LocalPreviewManager.instance.stopPreview()
    }

    override fun onHidden() {
        handler.removeCallbacks(watchTick)
        if (matching) {
            view?.pauseVideo()
        }
    }

    /** Leaving the tab ends the match. */
    override fun onInvisible() {
        visible = false
        if (matching) {
            endMatch()
            showIdle()
        }
    }

    override fun onVisible() {
        visible = true
        refreshState()
    }

    override fun setForeground(foreground: Boolean) {
        this.foreground = foreground
        if (!foreground) {
            onHidden()
        } else {
            resumeWatching()
        }
    }

    override fun updateVipInfo(info: VipManager.VipInfo?) {
        vipInfo = info
    }

    /** A girl shown locked is shown with her video now. */
    override fun onBecameVip() {
        val girl = girls.getOrNull(current)
        if (matching && !calling && girl != null) {
            view?.showRunningMode(girl)
            view?.showConnectedVideo(girl)
        }
    }

    /** Diamonds came while the pay dialog was up: the call is made now. */
    override fun onGotDiamonds() {
        if (payPending) {
            payPending = false
            onVideoCallClick()
        }
    }

    override fun onPayCancelled() {
        payPending = false
        resumeWatching()
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private fun nextMidnight(): Long {
        val midnight = Calendar.getInstance()
        midnight.add(Calendar.DAY_OF_YEAR, 1)
        midnight.set(Calendar.HOUR_OF_DAY, 0)
        midnight.set(Calendar.MINUTE, 0)
        midnight.set(Calendar.SECOND, 0)
        midnight.set(Calendar.MILLISECOND, 0)
        return midnight.timeInMillis
    }

    companion object {
        private const val CODE_NO_BALANCE = 6000
        private const val TICK_MS = 100L
        private const val LOOKING_MS = 2000L
        private const val WATCH_MS = 15000L
        private const val WAIT_MS = 3000L
        private const val RESULT_MS = 1500L
    }
}
