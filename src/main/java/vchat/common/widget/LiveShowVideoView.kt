/*
 * Plays a muted live FLV stream filling its parent with no loading indicator, and tracks a numeric
 * status. The status is 1 after prepare, 2 at the first frame, 3 at completion and 4 on error; on
 * completion the thumbnail is shown as a cover if there is one. Every status change goes through
 * setStatus, which informs the callback.
 */
package vchat.common.widget

import android.content.Context
import android.util.AttributeSet
import com.qukan.media.player.utils.IQkmPlayer

class LiveShowVideoView(context: Context, attrs: AttributeSet?) : QttVideoView(context, attrs) {

    private var status = 0

    var callback: Callback? = null

    override fun onFirstFrame() {
        super.onFirstFrame()
        setStatus(2)
    }

    fun getStatus() = status

    override fun onPlayerCompletion() {
        super.onPlayerCompletion()
        if (!thumbnailUrl.isNullOrEmpty()) {
            cover.visibility = VISIBLE
            cover.loadImage(thumbnailUrl)
        }
        setStatus(3)
    }

    override fun onPlayerError(code: Int, extra1: Int, extra2: Int) {
        super.onPlayerError(code, extra1, extra2)
        setStatus(4)
    }

    override fun shouldShowLoading(): Boolean {
        return false
    }

    /**
     * Each time playback is prepared, volume is set to zero and the player is muted.
     */
    override fun onPlayerPrepared() {
        super.onPlayerPrepared()
        setAudioVolume(0f)
        setMute(true)
    }

    override fun getPlayerMode() = IQkmPlayer.PlayerMode.PLAYER_MODE_LIVE_FLV

    override fun prepare(isLoop: Boolean) {
        super.prepare(isLoop)
        setStatus(1)
    }

    override fun getAspectRatio(): IQkmPlayer.AspectRatio {
        return IQkmPlayer.AspectRatio.AR_ASPECT_FILL_PARENT
    }

    fun setStatus(status: Int) {
        // The callback fires only when the value changes. Example: setStatus(2) twice notifies
        // once. A call with 0 before any other status is silent.
        if (status != this.status) {
            this.status = status
            callback?.onStatusChange(status)
        }
    }

    init {
        videoPlayer.setMode(1)
    }

    interface Callback {
        fun onStatusChange(status: Int)
    }
}
