package vchat.common.presenter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import vchat.common.event.GetVideoMatchChanceEvent
import vchat.common.manager.LocalH5Provider
import vchat.common.mvp.ForegroundPresenter
import vchat.common.mvp.ForegroundView

/**
 * Free video matches earned outside the match screen: the offer opens the task center, and each
 * match chance that page grants (GetVideoMatchChanceEvent) is counted in matchTimes.
 */
class VideoMatchTimesPresenter : ForegroundPresenter<ForegroundView>() {
    private var listening = false

    fun requestFreeTimes() {
        if (!listening) {
            EventBus.getDefault().register(this)
            listening = true
        }
        context?.let { LocalH5Provider.getInstance().openTaskCenter(it, "", "") }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMatchChance(event: GetVideoMatchChanceEvent) {
        matchTimes++
    }

    fun release() {
        if (listening) {
            EventBus.getDefault().unregister(this)
            listening = false
        }
    }

    companion object {
        /** Match chances earned since login; a logout sets it back to 0. */
        var matchTimes: Long = 0L
    }
}
