package vchat.video.date

import android.os.SystemClock
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import vchat.common.agora.AbsEngineRoomInfo
import vchat.common.entity.matchvideo.MatchInfo
import vchat.common.mvp.ExecPresenter
import vchat.common.video.VideoMatchActionEnum
import vchat.common.video.VideoMatchManager

/**
 * The video date of a match: joins the match's channel (or plays its video), counts the call
 * time, and ends the date by hang-up, refusal or the other side leaving.
 */
class VideoDatePresenter : VideoDateContract.Presenter(), AbsEngineRoomInfo.EngineRoomListener,
    VideoMatchManager.IMatchActionListener {

    /** The match this date is for, as the match page was opened with. */
    val info: MatchInfo = VideoMatchManager.getInstance().matchInfo ?: MatchInfo()

    private var fakeView: FakeVideoView? = null
    private var timerJob: Job? = null

    fun view(): VideoDateContract.View? = view

    fun fakeView(): FakeVideoView? = fakeView

    fun setFakeView(view: FakeVideoView?) {
        fakeView = view
    }

    override fun attachView(view: VideoDateContract.View?) {
        super.attachView(view)
        VideoMatchManager.getInstance().addListener(this)
    }

    override fun detachView() {
        VideoMatchManager.getInstance().removeListener(this)
        stopDate()
        super.detachView()
    }

    fun start() {
        exec(false, null, StartLambda(this))
        if (info.userBase != null) {
            exec(false, null, GetFlagLambda(this, info.userBase.nation))
        }
    }

    /** The other side's video is in place: the date has begun. */
    fun afterViewBound() {
        view?.onMatchStart()
        timerJob?.cancel()
        timerJob = exec(false) {
            while (true) {
                val status = VideoMatchManager.getInstance().voiceStatus ?: break
                val seconds = (SystemClock.elapsedRealtime() - status.startTime) / 1000
                withContext(ExecPresenter.mainDispatcher()) {
                    view?.showCallTime(seconds, null)
                }
                delay(1000L)
            }
        }
    }

    /** A date of another scene only shows the coins it gave, then ends. */
    fun afterShowGiveCoin() {
        leaveMatch()
    }

    fun leaveMatch() {
        exec(false) {
            val user = info.userBase
            if (user != null) {
                VideoMatchManager.getInstance().hangUpVideoCallSync(info.channelId, user.userId)
            }
            withContext(ExecPresenter.mainDispatcher()) {
                view?.onHangUp()
            }
        }
    }

    fun refuse() {
        exec(false, null, RefuseLambda(this))
    }

    fun setVoiceEnabled(enabled: Boolean) {
        exec(false, null, EarphoneLambda(enabled))
        Storage.get().selfAudioStatusChanged(enabled)
    }

    private fun stopDate() {
        timerJob?.cancel()
        fakeView?.destroy()
        fakeView = null
    }

    override fun onUserOn(uid: Long) {
        val user = info.userBase ?: return
        if (uid == user.userId) {
            view?.onUserJoin(user)
        }
    }

    override fun onUserOff(uid: Long, quit: Boolean) {
        val user = info.userBase ?: return
        if (uid == user.userId) {
            view?.onUserLeave(user)
        }
    }

    override fun onExit(code: Int) {
    }

    override fun onAudioFirstFrame(uid: Long) {
    }

    override fun onMatchAction(action: VideoMatchActionEnum) {
        if (action == VideoMatchActionEnum.LEAVE_VIDEO_PAGE) {
            view?.onMatchEnd()
        }
    }

    companion object {
        @JvmStatic
        fun accessView(presenter: VideoDatePresenter): VideoDateContract.View? = presenter.view

        /** After the match was refused: the date stops here. */
        @JvmStatic
        fun onRefused(presenter: VideoDatePresenter) {
            presenter.stopDate()
        }

        /** The other side's video is bound: the date has begun. */
        @JvmStatic
        fun onRemoteUserBound(presenter: VideoDatePresenter) {
            presenter.afterViewBound()
        }
    }
}
