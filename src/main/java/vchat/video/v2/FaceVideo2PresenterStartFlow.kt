/*
 * Decides how a call proceeds after the video manager is set up and the current call operator is
 * read. Without an operator the view gets a failed result. An outgoing call may end as a free
 * call, fail for lack of fee and time, or stop at a fee dialog, each after ensuring the preview
 * runs. Every other call joins the channel, reports joining and starts waiting. UI callbacks run
 * on the main dispatcher; media calls stay in the caller's context.
 */
package vchat.video.v2

import com.kevin.core.utils.LogUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import vchat.common.call.CallManager
import vchat.common.mvp.ExecPresenter
import vchat.common.mvp.StorageContext

internal suspend fun FaceVideo2Presenter.startCallFlow(scope: CoroutineScope, storageContext: StorageContext) {
    // Setup comes first because every later path, including early exits, uses the video manager.
    videoChatManager.setup(channelName, rtcEventHandler)
    val operator = CallManager.getInstance().currentOperator
    LogUtil.info("trace_call", "$operator")
    if (operator == null) {
        withContext(ExecPresenter.mainDispatcher()) {
            LogUtil.info("trace_call", "")
            // The operator is null here, so the view receives null with the failed result.
            view?.onCallResult(false, operator)
        }
        return
    }
    //如果是非来电
    if (!operator.isIncoming) {
        //是否是免费通话
        if (operator.isFreeCall) {
            LogUtil.info("trace_call", "is free call")
            if (!operator.isPreviewStarted) {
                videoChatManager.startPreview()
            }
            withContext(ExecPresenter.mainDispatcher()) {
                operator.onFreeCallComplete(storageContext)
            }
            // Runs back in the caller's context, after the free-call completion has finished on
            // the main dispatcher.
            onCallEnded()
            return
        }
        //没有付费信息且剩余通话时间不大于0
        if (!operator.hasFee() && operator.remainingTime <= 0) {
            if (!operator.isPreviewStarted) {
                videoChatManager.startPreview()
            }
            withContext(ExecPresenter.mainDispatcher()) {
                onCallResult(false, operator)
            }
            return
        }
        //有付费信息
        if (operator.feeAmount > 0) {
            LogUtil.info("trace_call", "show fee dialog")
            if (!operator.isPreviewStarted) {
                videoChatManager.startPreview()
            }
            withContext(ExecPresenter.mainDispatcher()) {
                showFeeDialog(operator, storageContext)
            }
            return
        }
    }
    // Incoming calls always reach this point, as the checks above apply only to outgoing ones.
    videoChatManager.setLocalVideoEnabled(true)
    videoChatManager.setRemoteVideoEnabled(true)
    videoChatManager.joinChannel(
        null,
        operator.channelId,
        "",
        storageContext.uid.toInt()
    ).let {
        LogUtil.info("trace_call", "join=$it")
        // Preview starts after joining only if no earlier step started it.
        if (!operator.isPreviewStarted) {
            videoChatManager.startPreview()
            LogUtil.info("trace_call", "startPreview=$it")
        }
    }
    withContext(ExecPresenter.mainDispatcher()) {
        onJoined(operator, storageContext)
    }
    onWaitingStart(operator.isIncoming)
}
