/*
 * Drives a repeating match-timeout prompt on the view; startTimer cancels any earlier job before
 * launching the next, so repeated calls restart the countdown instead of stacking timers, and
 * onDestroy cancels it after the base teardown.
 */
package vchat.common.presenter

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import vchat.common.mvp.ExecPresenter

class VipMatchPresenter : VipMatchViewContract.Presenter() {

    private var timerJob: Job? = null

    fun startTimer() {
        timerJob?.cancel()
        // After a 5 second wait, notify the view on the main thread every 5 seconds
        timerJob = exec(false) {
            delay(5000L)
            while (true) {
                withContext(ExecPresenter.mainDispatcher()) {
                    view.showMatchTimeout()
                }
                delay(5000L)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        timerJob?.cancel()
    }
}
