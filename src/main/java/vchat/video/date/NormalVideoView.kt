/*
 * Plays a video from a URL with the sound off and forwards player events to callbacks. The
 * prepared, first-frame and completion events each invoke their lambda. Completion and errors both
 * pause playback.
 */
package vchat.video.date

import android.content.Context
import com.kevin.core.utils.LogUtil
import com.qukan.media.player.utils.IQkmPlayer
import vchat.common.widget.QttVideoView

class NormalVideoView(
    context: Context,
    url: String,
    private val onFirst: () -> Unit,
    private val onPrepared: () -> Unit,
    private val onFinish: () -> Unit
) :
    QttVideoView(context) {
    init {
        setVideoUrl(url)
        prepare(false)
    }

    override fun getAspectRatio() = IQkmPlayer.AspectRatio.AR_ASPECT_FILL_PARENT


    private fun releaseMedia() {
        pause()
    }

    override fun destroy() {
        super.destroy()
    }

    override fun onFirstFrame() {
        super.onFirstFrame()
        onFirst.invoke()
    }

    override fun onPlayerCompletion() {
        super.onPlayerCompletion()
        LogUtil.info("videodebug", "onComplete")
        onFinish.invoke()
        releaseMedia()
    }

    /**
     * Errors pause playback but invoke no callback, so onFinish is not called when playback fails.
     */
    override fun onPlayerError(what: Int, arg1: Int, arg2: Int) {
        super.onPlayerError(what, arg1, arg2)
        LogUtil.info("videodebug", "$what $arg1 $arg2")
        releaseMedia()
    }

    override fun onPlayerPrepared() {
        super.onPlayerPrepared()
        // onPrepared runs before the volume is set to zero and mute is turned on.
        onPrepared.invoke()
        setAudioVolume(0f)
        setMute(true)
    }

}
