/*
 * Plays a video from a URL for a fixed number of seconds after its first frame, then reports the
 * end once. The delayed handler message, playback completion and player errors all lead into
 * releaseMedia. There the isFinish flag lets onCall run and playback pause only the first time,
 * and later calls just clear pending messages.
 */
package vchat.video.date

import android.content.Context
import android.os.Handler
import android.os.Message
import com.kevin.core.utils.LogUtil
import com.qukan.media.player.utils.IQkmPlayer
import vchat.common.widget.QttVideoView

class FakeVideoView(context: Context, url: String, private val durationSec: Int, private val onCall: () -> Unit, private val onFirst: () -> Unit) :
    QttVideoView(context) {
    private var isFinish = false

    // Fires once the configured duration has elapsed after the first frame
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            onTimeout()
        }
    }

    init {
        setVideoUrl(url)
        prepare(false)
    }

    private fun onTimeout() {
        releaseMedia()
    }

    /**
     * The first call sets isFinish, invokes onCall, pauses and clears the handler, and any repeat
     * only clears the handler.
     */
    private fun releaseMedia() {
        if (isFinish) {
            handler.removeCallbacksAndMessages(null)
            return
        }
        isFinish = true
        onCall.invoke()
        pause()
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Pending timeout messages are dropped, so the delayed message cannot reach onTimeout after
     * the view is destroyed.
     */
    override fun destroy() {
        super.destroy()
        handler.removeCallbacksAndMessages(null)
    }

    override fun getAspectRatio() = IQkmPlayer.AspectRatio.AR_ASPECT_FILL_PARENT

    override fun shouldShowLoading() = false

    override fun onFirstFrame() {
        super.onFirstFrame()
        LogUtil.info("videodebug", (durationSec * 1000L).toString())
        // The Long factor keeps the delay from overflowing Int, so durationSec 15 gives a delay of
        // 15000 ms.
        handler.sendEmptyMessageDelayed(0, durationSec * 1000L)
        onFirst.invoke()
    }

    override fun onPlayerCompletion() {
        super.onPlayerCompletion()
        LogUtil.info("videodebug", "")
        releaseMedia()
    }

    override fun onPlayerError(what: Int, arg1: Int, arg2: Int) {
        super.onPlayerError(what, arg1, arg2)
        LogUtil.info("videodebug", "$what $arg1 $arg2")
        releaseMedia()
    }

}
