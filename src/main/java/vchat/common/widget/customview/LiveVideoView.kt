/*
 * Plays a live stream inside a tile and switches overlay groups between connecting, paused and
 * status states. bindStream resets the player with a new URL and registers this view as the
 * player's callback. When the player reports status 2, onStatusChange marks the tile free, hides
 * the connecting overlay and cover, and notifies the Listener. live_status, written by setStatus,
 * decides whether showPaused may pause playback.
 */
package vchat.common.widget.customview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import kotlinx.android.synthetic.main.view_live_user_video.view.*
import vchat.common.R
import vchat.common.widget.LiveShowVideoView
import vchat.common.widget.QttVideoView

class LiveVideoView : FrameLayout, LiveShowVideoView.Callback {
    var mThumbnail: String? = null
    var live_status: Int = 0
    var listener: Listener? = null
    var name: String? = null

    /**
     * Returning true takes every touch event away from the children, so the video player never
     * receives taps; any click handling has to sit on this view or a parent.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return true
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_live_user_video, this)
    }

    fun bindStream(streamUrl: String, thumbnail: String?, name: String?) {
        mThumbnail = thumbnail
        this.name = name

        val videoView = findViewById<LiveShowVideoView>(R.id.video_view)
        videoView?.let { v ->
            if (!thumbnail.isNullOrEmpty()) {
                v.cover.visibility = View.VISIBLE
                v.cover.loadImage(thumbnail)
            }
            connecting_group.visibility = View.VISIBLE
            // The player is stopped before the new URL is set, so rebinding the tile replaces any
            // stream that was already playing.
            v.stop()
            v.setVideoUrl(streamUrl)
            v.prepare(true)
            v.callback = this
        }
    }


    fun showPaused() {

        // 2 = in call
        if (live_status == 2) {
            // A tile marked in call keeps its playback and overlays unchanged.
            return
        }

        findViewById<QttVideoView>(R.id.video_view)?.let {
            it.pause()
            if (!mThumbnail.isNullOrEmpty()) {
                it.cover.visibility = View.VISIBLE
                it.cover.loadImage(mThumbnail)
            }
        }
        // Swaps the connecting overlay for the pause overlay and call button, then relabels the
        // chat text with the inviting message.
        connecting_group.visibility = View.GONE
        pause_group.visibility = View.VISIBLE
        iv_call_bg.visibility = View.VISIBLE
        iv_call.visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_chat_to)?.let {
            it.text = context.getString(R.string.beauties_inviting_you)
        }
    }


    fun destroyVideo() {
        findViewById<QttVideoView>(R.id.video_view)?.destroy()
    }

    /**
     * Only player status 2 is handled, and it maps to tile status 1 (free), which also shows the
     * call button. After that the cover is hidden and the listener fires; all other statuses are
     * ignored.
     */
    override fun onStatusChange(status: Int) {
        if (status == 2) {
            setStatus(1)
            connecting_group.visibility = View.GONE
            video_view.cover?.visibility = View.GONE
            listener?.onInCall()
        }
    }

    fun setPlayListener(listener: Listener) {
        this.listener = listener
    }


    /**
     * The status is stored before any views change, so a later showPaused sees it. Values other
     * than 1 and 2 only update live_status and leave the views as they are.
     */
    fun setStatus(status: Int) {
        this.live_status = status
        // 1 = free, 2 = in call
        if (status == 1) {
            tv_status.text = context.getString(R.string.free_now)
            tv_status.background = ContextCompat.getDrawable(context, R.drawable.live_view_free_bg)
            iv_call_bg.visibility = View.VISIBLE
            iv_call.visibility = View.VISIBLE
        } else if (status == 2) {
            tv_status.text = context.getString(R.string.in_call)
            tv_status.background = ContextCompat.getDrawable(context, R.drawable.live_view_incall_bg)
            iv_call.visibility = View.VISIBLE
            pause_group.visibility = View.GONE
            connecting_group.visibility = View.GONE
            iv_call_bg.visibility = View.GONE
            // While in call, the thumbnail cover is drawn over the video if a thumbnail exists.
            if (!mThumbnail.isNullOrEmpty()) {
                video_view.cover.visibility = View.VISIBLE
                video_view.cover.loadImage(mThumbnail)
            }

        }

    }

    interface Listener {
        fun onInCall()
    }
}
