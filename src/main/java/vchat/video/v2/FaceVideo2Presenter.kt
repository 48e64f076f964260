/*
 * Presenter for a video call screen that turns user actions, RTC engine callbacks and EventBus
 * events into a single outcome, view.onCallResult(success, operator). It keeps no call object of
 * its own and reads CallManager's currentOperator at each step. start and startCall reach
 * onWaitingStart, which plays a ring. An outgoing call downloads its video before starting; an
 * incoming call waits for acceptance. restartVideo then cancels pending jobs, stops the ring,
 * begins the call and records callStartTime. attachView registers the event subscribers, and
 * detachView stops the ring, releases any video view and unregisters them.
 */
package vchat.video.v2

import android.os.Handler
import android.os.Looper
import com.kevin.core.app.KlCore
import com.kevin.core.http.utils.ToastUtil
import com.kevin.core.utils.LogUtil
import com.kevin.core.utils.MD5
import io.agora.rtc.IRtcEngineEventHandler
import java.io.File
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import vchat.common.agora.VideoChatManager
import vchat.common.call.CallManager
import vchat.common.call.CloseCallActivityEvent
import vchat.common.greendao.im.ImCallMessageBean
import vchat.common.manager.DownloadHelper
import vchat.common.manager.VipChangeEvent
import vchat.common.mvp.ExecPresenter
import vchat.common.mvp.LocaleException
import vchat.video.R
import vchat.video.date.FakeVideoView

class FaceVideo2Presenter : FaceVideo2Contract.Presenter() {
    private var videoView : FakeVideoView? = null
    private val videoChatManager = VideoChatManager.getInstance()
    /**
     * Internal so other code in the module can register it with the RTC engine; the presenter
     * itself only defines the callbacks.
     */
    internal val rtcEventHandler = object : IRtcEngineEventHandler() {
        override fun onConnectionLost() {
            CallManager.getInstance().currentOperator?.let { operator ->
                Handler(Looper.getMainLooper()).post(Runnable {
                    if (operator.isRealCall) {
                        // Only real calls are hung up through CallManager. The call counts as
                        // answered when its duration is positive, and seconds come from
                        // milliseconds by integer division, e.g. 65432 ms gives 65.
                        CallManager.getInstance().hangUp(operator.callDuration > 0L,
                            ImCallMessageBean.HangUpType.USER_CLOSE, (operator.callDuration / 1000).toInt())
                    }
                    ToastUtil.showToast(getContext().getString(R.string.video_text_net_error))
                    LogUtil.info("kevin_call", "链接丢失")
                    view?.onCallResult(false, operator)
                })
            }
        }

        override fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
            // With no current operator, a successful channel join is ignored.
            val operator = CallManager.getInstance().currentOperator ?: return
            // If markConnected throws, the listener logs the failure and reports the call as
            // failed to the view.
            exec(false, object : ExecPresenter.DefaultCoroutineScopeExcetionListener() {
                override fun onException(source: Exception, error: LocaleException) {
                    super.onException(source, error)
                    LogUtil.info("kevin_call", "发消息失败")
                    view?.onCallResult(false, operator)
                }
            }) {
                CallManager.getInstance().markConnected()
            }
        }
    }

    init {
        LogUtil.info("kevin_call", "")
    }

    /**
     * Holds the acceptance-polling jobs started by onWaitingStart so cancelJobs can stop them.
     */
    private val jobs = ArrayList<Job>()

    /**
     * Stays -1 until onVideoStart records the moment video begins.
     */
    private var callStartTime = -1L

    private var callEndTime = -1L

    override fun answer() {
        exec(true) {
            val operator = CallManager.getInstance().currentOperator
            // A call that is not real needs no acceptance check, so the video restarts at once
            // without switching to the main dispatcher.
            if (operator != null && !operator.isRealCall) {
                LogUtil.debug("kevin_call","is call in video")
                restartVideo()
                return@exec
            }
            // A real call starts video only while the accepted call is active; otherwise it goes
            // through refuse(false), which reports failure.
            val call = CallManager.getInstance().acceptCall
            if (call?.isActive == true) {
                withContext(ExecPresenter.mainDispatcher()) {
                    restartVideo()
                }
            } else {
                refuse(false)
            }
        }
    }

    override fun hangup() {
        pHangup()
    }

    override fun noPermissionClose() {
        exec {
            val operator = CallManager.getInstance().currentOperator
            withContext(ExecPresenter.mainDispatcher()) {
                view?.onCallResult(false, operator)
            }
        }
    }

    override fun refuse(timeOut: Boolean) {
        exec {
            val operator = CallManager.getInstance().currentOperator
            withContext(ExecPresenter.mainDispatcher()) {
                view?.onCallResult(false, operator)
            }
        }
    }

    /**
     * The only end path that passes true as the first argument of onCallResult; the other paths
     * pass false.
     */
    override fun refuseNoMoney() {
        exec {
            val operator = CallManager.getInstance().currentOperator
            withContext(ExecPresenter.mainDispatcher()) {
                view?.onCallResult(true, operator)
            }
        }
    }

    /**
     * Only cancels pending jobs, which also stops the ring.
     */
    override fun releaseEngin(noMoney: Boolean?, callOperator: CallManager.CallOperator?) {
        exec(false) {
            cancelJobs()
        }
    }

    override fun start(fromPermissionDialog: Boolean) {
        exec(false) {
            val operator = CallManager.getInstance().currentOperator ?: return@exec
            // An incoming call, one that is not isCallOut, plays ring_in; an outgoing call plays
            // ring_out.
            onWaitingStart(!operator.isCallOut)
        }
    }

    override fun startCall() {
        exec(false) {
            // Always uses the outgoing ring, whatever the operator's direction.
            onWaitingStart(false)
        }
    }

    /**
     * Keeps the operator's diamond balance in step with VIP changes; a null newVip passes a null
     * diamond.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun VipInfoChanged(event: VipChangeEvent) {
        val operator = CallManager.getInstance().currentOperator
        operator?.updateDiamond(event.newVip?.diamond)
    }

    override fun attachView(view: FaceVideo2Contract.View?) {
        super.attachView(view)

        // Registration is required before VipInfoChanged and onEvent can receive anything.
        EventBus.getDefault().register(this)
    }

    override fun detachView() {
        super.detachView()
        stopRing()
        videoView?.release()
        EventBus.getDefault().unregister(this)
    }

    private fun downloadVideo() {
        val operator = CallManager.getInstance().currentOperator
        if (operator != null) {
            exec(object : ExecPresenter.Exec<Boolean>(false) {
                override fun onError(error: LocaleException) {
                    super.onError(error)
                    view?.onCallResult(false, operator)
                }

                override fun onSuccess(result: Boolean) {
                    if (result) {
                        restartVideo()
                    } else {
                        view?.onCallResult(false, operator)
                    }
                }

                override fun doInBackground(): Boolean {
                    val startTime = System.currentTimeMillis()
                    val helper = DownloadHelper()
                    // The cache file name is the MD5 of the URL, so the same URL always maps to
                    // the same file in cacheDir.
                    val file = File(KlCore.getApplicationContext().cacheDir.absolutePath, MD5.md5(operator.bean.video_url))
                    LogUtil.info("kevin_call", "下载$file")
                    helper.download(operator.bean.video_url, file)
                    LogUtil.info("kevin_call", "下载成功 地址:" + file.absolutePath)
                    // Example: the download takes 3 s and delay_second is 5. The loop keeps
                    // sleeping 1 s until the whole elapsed seconds reach 5, and because the time
                    // is read before each sleep it can overshoot by up to a second.
                    var currentTime = System.currentTimeMillis()
                    LogUtil.verbose("kevin_call", " currentTime:$currentTime startTime:$startTime")
                    // wait until the configured delay has passed since the download began
                    while ((currentTime - startTime) / 1000 < operator.bean.delay_second) {
                        currentTime = System.currentTimeMillis()
                        Thread.sleep(1000L)
                    }
                    // From here on the bean points at the local file, so later playback uses the
                    // cached copy.
                    operator.bean.video_url = file.absolutePath
                    return true
                }
            })
        } else {
            // With no operator, the failure is reported with a null operator.
            view?.onCallResult(false, operator)
        }
    }

    private fun restartVideo(remoteUid: Long? = null) {
        // Cancelling first stops the acceptance poller and the ring before the call begins.
        cancelJobs()
        val callOperator = CallManager.getInstance().currentOperator
        if (callOperator != null) {
            callOperator.begin()
            onVideoStart(remoteUid)
        }
    }

    private suspend fun onWaitingStart(inRing: Boolean) {
        val operator = CallManager.getInstance().currentOperator ?: return
        playRing(inRing)
        if (operator.isCallOut) {
            LogUtil.debug("kevin_call", "call out video")
            withContext(ExecPresenter.mainDispatcher()) {
                // Outgoing calls fetch the video on the main dispatcher, while ringing continues;
                // the video starts once the download succeeds.
                downloadVideo()
            }
            return
        }
        // An incoming call that is not yet accepted is polled every second in its own job, kept in
        // jobs so cancelJobs can stop it. The ?.let skips tracking when exec returns no job.
        if (!operator.isAccepted) {
            exec(false) {
                while (!operator.isAccepted) {
                    delay(1000L)
                }
                withContext(ExecPresenter.mainDispatcher()) {
                    restartVideo()
                }
            }?.let { jobs.add(it) }
        } else {
            withContext(ExecPresenter.mainDispatcher()) {
                restartVideo()
            }
        }
    }

    /**
     * The ring stops in every case, but the start time is recorded only when there is a current
     * operator.
     */
    private fun onVideoStart(remoteUid: Long?) {
        stopRing()
        val operator = CallManager.getInstance().currentOperator
        if (operator != null) {
            exec(false) {
                callStartTime = System.currentTimeMillis()
            }
        }
    }

    private fun cancelJobs() {
        // The ring stops before the jobs are cancelled; each job is cancelled but remains in the
        // list.
        stopRing()
        jobs.forEach {
            it.cancel()
        }
    }

    private fun pHangup() {
        // Ending the call here only reports failure to the view with the current operator.
        exec {
            val operator = CallManager.getInstance().currentOperator
            withContext(ExecPresenter.mainDispatcher()) {
                view?.onCallResult(false, operator)
            }
        }
    }

    /**
     * 播放提示音
     */
    private fun playRing(isInComing: Boolean) {
        // The asset path picks the incoming or outgoing ring tone from the flag.
        videoChatManager.playAudio(if (isInComing) "/assets/ring_in.mp3" else "/assets/ring_out.mp3")
    }

    private fun stopRing() {
        videoChatManager.stopAudio()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event : CloseCallActivityEvent ){
        val operator = CallManager.getInstance().currentOperator
        view?.onCallResult(false, operator)
    }
}
