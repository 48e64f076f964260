/*
 * Starts a call that is already connected: marks the current call operator started, turns on both
 * video streams, joins the operator's channel under the stored uid, then begins the waiting phase.
 */
package vchat.video.v2

import com.kevin.core.utils.LogUtil
import kotlinx.coroutines.CoroutineScope
import vchat.common.call.CallManager
import vchat.common.mvp.StorageContext

internal suspend fun FaceVideo2Presenter.startCallAfterConnect(scope: CoroutineScope, storageContext: StorageContext) {
    // The !! throws if no call operator is current.
    val operator = CallManager.getInstance().currentOperator!!
    operator.markStarted()
    videoChatManager.setLocalVideoEnabled(true)
    videoChatManager.setRemoteVideoEnabled(true)
    videoChatManager.joinChannel(
        null,
        operator.channelId,
        "",
        storageContext.uid.toInt()
    ).let {
        LogUtil.info("trace_call", "join=$it")
    }
    onWaitingStart(operator.isIncoming)
}
