/*
 * Runs on AppHandler after a user leaves the channel. If the departed uid equals the operator's
 * remote user id, it shows a toast and reports a failed result to the view.
 */
package vchat.video.v2

import com.kevin.core.http.utils.ToastUtil
import vchat.common.call.CallManager
import vchat.video.R

class UserOfflineTask(
    private val handler: RtcEventHandler,
    private val operator: CallManager.CallOperator,
    private val uid: Int
) : Runnable {
    override fun run() {
        val base = operator.remote
        // Departures of any other uid are ignored.
        if (base.userId == uid.toLong()) {
            ToastUtil.showToast(handler.presenter.context.getString(R.string.video_remote_shut_down))
            handler.presenter.view?.onCallResult(false, operator)
        }
    }
}
