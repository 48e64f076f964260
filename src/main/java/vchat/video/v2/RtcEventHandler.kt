/*
 * Receives RTC engine callbacks and acts on the call operator that CallManager currently holds.
 * Connection loss and user departure are turned into Runnables posted to AppHandler, and nothing
 * is posted when there is no operator. The first remote audio frame and a successful channel join
 * act only on the calling side, meaning an operator that is not the receiver. Those two callbacks
 * forward to the presenter, either to restart video or to launch the call-sending work.
 */
package vchat.video.v2

import com.kevin.core.app.AppHandler
import com.kevin.core.utils.LogUtil
import io.agora.rtc.IRtcEngineEventHandler
import vchat.common.call.CallManager
import vchat.common.manager.UserManager

class RtcEventHandler(internal val presenter: FaceVideo2Presenter) : IRtcEngineEventHandler() {

    override fun onConnectionLost() {
        super.onConnectionLost()
        LogUtil.info("alex_call", "connection lost")
        val callManager = CallManager.getInstance()
        val operator = callManager.getCurOperator()
        // The task keeps the operator read at this moment, so it does not look the operator up
        // again when it runs.
        if (operator != null) {
            AppHandler.post(ConnectionLostTask(operator, this))
        }
    }

    override fun onError(err: Int) {
        LogUtil.info("alex_call", "出错了 $err")
        super.onError(err)
    }

    override fun onFirstRemoteAudioFrame(uid: Int, elapsed: Int) {
        super.onFirstRemoteAudioFrame(uid, elapsed)
        val callManager = CallManager.getInstance()
        LogUtil.info("alex_call", "第一帧音频 " + callManager.getCurOperator())
        LogUtil.info("alex_call", "第一帧音频 $uid")
        val operator = callManager.getCurOperator()
        val cp = operator?.isReceiver()
        LogUtil.info("alex_call", "第一帧音频 $cp ${callManager.getCurOperator()?.remote?.userId}")

        val currentOperator = callManager.getCurOperator()
        // Only the caller restarts video, and it passes the remote uid widened to Long.
        if (currentOperator != null && !currentOperator.isReceiver()) {
            presenter.callRestartVideo(uid.toLong())
        }
    }

    override fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
        super.onJoinChannelSuccess(channel, uid, elapsed)
        val callManager = CallManager.getInstance()
        val cur = callManager.getCurOperator()
        LogUtil.info("alex_call", "cur $cur")
        LogUtil.info("alex_call", "用户$uid" + "加入")
        LogUtil.info("alex_call", "${callManager.getCurOperator()?.isReceiver()} ")
        val currentOperator = callManager.getCurOperator()
        if (currentOperator != null && !currentOperator.isReceiver()) {
            val userManager = UserManager.getInstance()
            // The engine reports this uid as an Int, so the logged-in user's id is converted to
            // Int before the comparison; joins by other uids are ignored.
            if (uid == userManager.getUserInfo().userId.toInt()) {
                //收到 join 才调用呼叫
                LogUtil.info("alex_call", "ready send call")
                // The listener gets the operator that was read at the start of this callback, not
                // currentOperator.
                presenter.launchScope(false, JoinChannelListener(this, cur), JoinChannelAction())
            }
        }
    }

    override fun onUserOffline(uid: Int, reason: Int) {
        super.onUserOffline(uid, reason)
        LogUtil.info("alex_call", "用户离开了 $uid $reason")
        val callManager = CallManager.getInstance()
        val currentOperator = callManager.getCurOperator()
        if (currentOperator != null) {
            // Whether the departed uid is the remote party is decided later, inside
            // UserOfflineTask.
            AppHandler.post(UserOfflineTask(this, currentOperator, uid))
        }
    }

}
