/*
 * Shows a live video tile with a diamond count and passes clicks on the tile, along with the
 * stored diamond and room values, to a callback supplied by the caller.
 */
package vchat.common.widget.customview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import kotlinx.android.synthetic.main.view_live_face_video.view.*
import vchat.common.R

class LiveFaceVideoView : FrameLayout {
    private var roomId: Long = 0
    private var diamond: Long = 0

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_live_face_video, this)

    }

    fun setToVideoListener(toVideo: (diamond: Long, roomId: Long) -> Unit) {
        live_video_view.setOnClickListener {
            // The fields are read when the click happens, so the callback gets the values from the
            // latest setData call, or 0 and 0 if setData never ran.
            toVideo(diamond, roomId)
        }
    }

    fun setData(diamond: Long, roomId: Long) {
        this.diamond = diamond
        this.roomId = roomId
        tv_diamond.text = diamond.toString()
    }


    fun getLiveVideoView(): LiveVideoView {
        return live_video_view
    }
}
