/*
 * Ends the current call and then, on the main dispatcher, reports a failed call result to the
 * view.
 */
package vchat.video.v2

import com.kevin.core.utils.LogUtil
import kotlinx.coroutines.withContext
import vchat.common.call.CallManager
import vchat.common.mvp.ExecPresenter

suspend fun FaceVideo2Presenter.noPermissionClose() {
    val callManager = CallManager.getInstance()
    // The operator is captured before endCall, so the view receives the same operator that was
    // current when the call was ended.
    val cur = callManager.getCurOperator()
    LogUtil.info("alex_call", "没权限 $cur")
    CallManager.getInstance().endCall()
    withContext(ExecPresenter.mainDispatcher()) {
        LogUtil.info("alex_call", "")
        view?.onCallResult(false, cur)
    }
}
