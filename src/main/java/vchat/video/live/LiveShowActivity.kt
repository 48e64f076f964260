/*
 * Runs one live show page for the show held by LiveShowManager, choosing host or viewer setup once
 * in initView from manager.host. A viewer's page reposts one Runnable on the window's decor view
 * every minute to pay for the next minute, and a failed payment goes through leave().
 * LiveShowEvent posts then update the state line, the coin count and the message list. leave()
 * reports the seconds spent before finishing, and onDestroy releases the video, voice channel and
 * bus registration that initView set up.
 */
package vchat.video.live

import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import vchat.common.agora.LocalPreviewManager
import vchat.common.agora.VoiceEngineManager
import vchat.common.entity.LivePay
import vchat.common.entity.LiveRoomInfo
import vchat.common.event.LiveShowEvent
import vchat.common.greendao.user.UserBase
import vchat.common.live.LiveShowManager
import vchat.common.manager.UserManager
import vchat.common.mvp.ForegroundActivity
import vchat.common.mvp.ForegroundPresenter
import vchat.common.mvp.ForegroundView
import vchat.common.mvp.IExec
import vchat.common.mvp.LocaleException
import vchat.common.mvp.execute
import vchat.common.widget.CommonToast
import vchat.common.widget.LiveShowVideoView
import vchat.video.R
import vchat.video.v2.FaceVideo2Contract
import vchat.video.v2.FaceVideo2MessageView

/**
 * The live page of the show LiveShowManager is in. The host sees who is with them and the coins
 * they have earned; a viewer pays each minute to go on and can send the host a gift. Closing
 * leaves the show (the host's leaving closes it); a page closed another way is made to leave. The
 * host sees their own camera, a viewer the show's stream; the page stops either and leaves the
 * show's voice channel however it closes.
 */
@Route(path = "/video/live_show")
class LiveShowActivity : ForegroundActivity<ForegroundPresenter<ForegroundView>>() {

    /**
     * Shared singleton holding the room, the host flag and the guest; the page reads it and
     * reports leaving back to it.
     */
    private val manager = LiveShowManager.instance
    /**
     * Set only after initView finds room info, so onDestroy can tell a page that set nothing up
     * from one that registered on the bus and started video.
     */
    private var room: LiveRoomInfo? = null
    /**
     * Monotonic clock time at setup, so changing the wall clock does not alter the reported
     * duration.
     */
    private var startedAt = 0L
    /**
     * Only a viewer gets a player; it stays null for the host, which is how onDestroy picks
     * between destroying it and stopping the camera preview.
     */
    private var player: LiveShowVideoView? = null

    private val payNextMinute = object : Runnable {
        override fun run() {
            // Here this is the Runnable itself, so success reposts the same object and one
            // removeCallbacks call in leave or onDestroy cancels the whole chain.
            val page = this
            execute(object : IExec<LivePay> {
                override fun load(): LivePay = manager.continueLive()

                override fun onSuccess(e: LivePay) {
                    // The next payment is timed from this success, so payments are at least a
                    // minute apart.
                    window.decorView.postDelayed(page, MINUTE_MILLIS)
                }

                override fun onError(e: LocaleException) {
                    CommonToast.show(e.message)
                    leave()
                }
            }, LiveShowActivity::class.java)
        }
    }

    override fun getLayoutResId(): Int = R.layout.activity_live_show

    override fun initView(savedInstanceState: Bundle?) {
        val info = manager.roomInfo
        // Finishing here, before the bus registration, leaves room null so onDestroy skips its
        // teardown.
        if (info == null) {
            finish()
            return
        }
        room = info
        startedAt = SystemClock.elapsedRealtime()
        EventBus.getDefault().register(this)
        val gift = findViewById<View>(R.id.live_gift)
        val video = findViewById<ViewGroup>(R.id.live_video)
        if (manager.host) {
            LocalPreviewManager.instance.run { bindLocalView(video); startPreview(true) }
            findViewById<TextView>(R.id.live_host_name).text = UserManager.getInstance().getUserInfo().nickname
            findViewById<TextView>(R.id.live_state).setText(R.string.live_waiting)
            // The count starts at 0 and grows by each hang-up event's callTime.
            findViewById<VideoLiveCoinView>(R.id.live_coins).setCoinNum(0)
            gift.visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.live_host_name).text = info.creator?.nickname
            findViewById<TextView>(R.id.live_state).setText(R.string.live_watching)
            findViewById<View>(R.id.live_coins).visibility = View.GONE
            // The player goes into the same container the host's preview would use, with the
            // creator's avatar as cover over the stream.
            player = LiveShowVideoView(this, null).also {
                video.addView(it)
                it.showCover(info.creator?.avatar)
                it.setVideoUrl(info.videoStreamUrl)
                it.prepare(true)
            }
            gift.setOnClickListener {
                ARouter.getInstance()
                        .build("/message/nightclubroom/gift")
                        .withInt("room_id", info.roomId.toInt())
                        .withParcelable("gift_user_type", info.creator)
                        .navigation(this)
            }
            // The first payment is requested one minute after the page opens.
            window.decorView.postDelayed(payNextMinute, MINUTE_MILLIS)
        }
        findViewById<View>(R.id.live_close).setOnClickListener { leave() }
    }

    /**
     * Whole seconds since setup, truncated: 89,999 ms gives 89.
     */
    private fun duration(): Long = (SystemClock.elapsedRealtime() - startedAt) / 1000

    private fun leave() {
        // Cancelled first so no payment runs while leaving.
        window.decorView.removeCallbacks(payNextMinute)
        // Taken now, so the reported time excludes the time the leave request itself takes.
        val duration = duration()
        execute(object : IExec<Boolean> {
            override fun load(): Boolean {
                manager.leaveLiveRoom(duration)
                return true
            }

            override fun onSuccess(e: Boolean) {
                finish()
            }

            override fun onError(e: LocaleException) {
                finish()
            }
        }, LiveShowActivity::class.java)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LiveShowEvent) {
        when (event.state) {
            LiveShowEvent.getStateReject(), LiveShowEvent.getStateTimeout() -> {
                CommonToast.show(getString(R.string.live_ended))
                finish()
            }
            // On a viewer's page the coin view is hidden, so this only changes what the host sees.
            LiveShowEvent.getStateHangup() -> {
                findViewById<VideoLiveCoinView>(R.id.live_coins).setAddNum(event.callTime)
            }
            LiveShowEvent.getStateCalling() -> {
                findViewById<TextView>(R.id.live_state).text = getString(R.string.live_with, manager.guest?.nickname)
                manager.guest?.let { showLiveMessage(TYPE_JOIN, it, 0L) }
            }
            LiveShowEvent.getStateConnected() -> {
                findViewById<TextView>(R.id.live_state).setText(R.string.live_waiting)
                // Back to waiting; the departing user's row carries the event's callTime.
                event.roomUser?.let { showLiveMessage(TYPE_LEAVE, it, event.callTime) }
            }
        }
    }

    /** A row in the message list: the guest came (type 4) or went, with what the call brought (type 5). */
    private fun showLiveMessage(type: Int, user: UserBase, time: Long) {
        val message = FaceVideo2Contract.LiveMessage(user, 0, time)
        findViewById<FaceVideo2MessageView>(R.id.live_messages)
                .addMessage(FaceVideo2Contract.MessageData(0, type, liveMessage = message))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Repeated here for a page that closes without going through leave().
        window.decorView.removeCallbacks(payNextMinute)
        // Only a page that got past the room check has bus registration, video and voice to
        // release.
        if (room != null) {
            EventBus.getDefault().unregister(this)
            player.let { if (it != null) it.destroy() else LocalPreviewManager.instance.stopPreview() }
            VoiceEngineManager.engine.leaveChannel()
            manager.checkForceLeave(duration())
        }
    }

    companion object {
        private const val MINUTE_MILLIS = 60_000L
        private const val TYPE_JOIN = 4
        private const val TYPE_LEAVE = 5
    }
}
