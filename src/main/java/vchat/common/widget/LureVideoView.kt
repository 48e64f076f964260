/*
 * Extends QttVideoView to report playback as one of five status codes. The codes are set from the
 * player's prepare, first-frame, completion and error hooks and sent to a single Callback. The
 * status setter notifies only on a change, so a repeated event with the same code stays silent.
 * Playback is kept muted, fills its parent and shows no loading indicator.
 */
package vchat.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.qukan.media.player.utils.IQkmPlayer

class LureVideoView constructor(context: Context, attrs: AttributeSet?)
    : QttVideoView(context, attrs) {

    var status: Int = STATUS_NONE
        set(value) {
            if (value != field) {
                field = value
                statusCallback?.onStatusChange(value)
            }
        }
    private var statusCallback: Callback? = null

    init {
        cover.setDisplayType(1);
    }

    fun setCallback(cb: Callback?) {
        statusCallback = cb
    }

    fun getCallback(): Callback? {
        return statusCallback
    }

    override fun prepare(isLoop: Boolean) {
        super.prepare(isLoop)
        status = STATUS_PLAY_PREPARE
    }

    override fun onFirstFrame() {
        super.onFirstFrame()
        status = STATUS_PLAY_FIRST_FRAME
    }

    override fun onPlayerCompletion() {
        super.onPlayerCompletion()
        // On completion, a non-empty thumbnail is shown again as the cover before the status
        // change notifies the callback.
        thumbnailUrl?.let {
            if (it.isNotEmpty()) {
                cover.visibility = View.VISIBLE
                cover.loadImage(it)
            }
        }
        status = STATUS_PLAY_COMPLETE
    }

    override fun onPlayerError(what: Int, arg1: Int, arg2: Int) {
        super.onPlayerError(what, arg1, arg2)
        status = STATUS_PLAY_ERROR
    }

    override fun shouldShowLoading(): Boolean = false

    override fun getAspectRatio(): IQkmPlayer.AspectRatio {
        return IQkmPlayer.AspectRatio.AR_ASPECT_FILL_PARENT
    }


    /**
     * Mute and zero volume are applied again once the player is prepared, in addition to what
     * callers set before prepare.
     */
    override fun onPlayerPrepared() {
        super.onPlayerPrepared()
        setAudioVolume(0f)
        setMute(true)
    }

    interface Callback {
        fun onStatusChange(status: Int)
    }

    companion object {

        const val STATUS_NONE = 0
        const val STATUS_PLAY_PREPARE = 1
        const val STATUS_PLAY_FIRST_FRAME = 2
        const val STATUS_PLAY_COMPLETE = 3
        const val STATUS_PLAY_ERROR = 4

    }
}
