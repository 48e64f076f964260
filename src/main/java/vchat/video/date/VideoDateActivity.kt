/*
 * Hosts the call page of a video date. It passes microphone, hang-up and back actions to
 * VideoDatePresenter and writes what the presenter reports into fixed views by id. It is
 * registered on EventBus from initView until onDestroy. A hang-up event, onMatchEnd or onHangUp
 * each close the page. presenter.start runs last, after the click listeners are set.
 */
package vchat.video.date

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.kevin.core.imageloader.FaceImageView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import vchat.common.entity.VideoMatchUser
import vchat.common.event.MatchVideoHangupEvent
import vchat.common.greendao.user.UserBase
import vchat.common.mvp.ForegroundActivity
import vchat.common.video.VideoMatchManager
import vchat.video.R

/**
 * The call page of a video match: the other side's video large, the own camera small, their
 * name and flag, the call time, and buttons for the microphone and hanging up.
 */
@Route(path = "/video/data")
class VideoDateActivity : ForegroundActivity<VideoDatePresenter>(), VideoDateContract.View {

    override fun getLayoutResId(): Int = R.layout.activity_video_date

    override fun createPresenter(): VideoDatePresenter = VideoDatePresenter()

    override fun initView(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        // The page does not close here; the presenter hangs up and then calls onHangUp, which
        // finishes the page.
        findViewById<View>(R.id.iv_hang_up).setOnClickListener { presenter.leaveMatch() }
        findViewById<View>(R.id.iv_mic).setOnClickListener {
            // The button's selected state stands for the wanted mic state. It is flipped first and
            // then sent, so selected means enabled.
            it.isSelected = !it.isSelected
            presenter.setVoiceEnabled(it.isSelected)
        }
        presenter.start()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHangup(event: MatchVideoHangupEvent) {
        finish()
    }

    /**
     * super is not called, so back only closes the page through the presenter's hang-up path.
     */
    override fun onBackPressed() {
        presenter.leaveMatch()
    }

    override fun onBindLocalView(compatVideoView: View) {
        replace(R.id.local_view, compatVideoView)
    }

    override fun onBindRemoteView(videoView: View) {
        replace(R.id.remote_view, videoView)
    }

    /**
     * Clears the container, then removes the child from an old FrameLayout parent, because a view
     * can have only one parent when it is added.
     */
    private fun replace(containerId: Int, child: View) {
        val container = findViewById<FrameLayout>(containerId)
        container.removeAllViews()
        (child.parent as? FrameLayout)?.removeView(child)
        container.addView(child)
    }

    override fun showMatchUser(info: VideoMatchUser) {
        findViewById<TextView>(R.id.tv_name).text = info.showRemarkName
    }

    override fun showGiveCoin(coins: Int) {
        findViewById<TextView>(R.id.tv_status).text = getString(R.string.video_date_give_coin, coins)
    }

    override fun showCallTime(duration: Long, limitTime: Long?) {
        // Seconds become minutes:seconds, for example 125 gives "02:05". Minutes are not capped,
        // so 3725 gives "62:05".
        findViewById<TextView>(R.id.tv_time).text = String.format("%02d:%02d", duration / 60, duration % 60)
    }

    /** Shows the other side's country flag. */
    override fun showFlag(flagUrl: String) {
        findViewById<FaceImageView>(R.id.iv_flag).loadImage(flagUrl)
    }

    override fun onVoiceStatus(status: VideoMatchManager.VoiceStatus) {
        // Each call adds an observer tied to this activity's lifecycle. A null value counts as the
        // mic being off.
        status.micEnabledLiveData.observe(this) { enabled ->
            findViewById<View>(R.id.iv_mic).isSelected = enabled == true
        }
    }

    override fun onUserJoin(user: UserBase) {
        findViewById<TextView>(R.id.tv_status).text = getString(R.string.video_date_connected)
    }

    override fun onUserLeave(user: UserBase) {
        findViewById<TextView>(R.id.tv_status).text = getString(R.string.video_remote_shut_down)
    }

    override fun onMatchStart() {
        findViewById<View>(R.id.tv_time).visibility = View.VISIBLE
    }

    override fun onMatchEnd() {
        finish()
    }

    override fun onHangUp() {
        finish()
    }

    /**
     * Uses the same minutes:seconds format for the remaining time, for example 59 gives "00:59".
     */
    override fun showRemainingTime(t: Int) {
        findViewById<TextView>(R.id.tv_time).text = String.format("%02d:%02d", t / 60, t % 60)
    }
}
