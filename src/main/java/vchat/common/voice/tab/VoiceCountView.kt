/*
 * Inflates a layout holding a countdown view and an SVGA animation view. Callers can start an
 * animation from a loaded SVGAVideoEntity or fill the countdown from a VoiceTimeManager.TimeObj.
 */
package vchat.common.voice.tab

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAVideoEntity
import vchat.common.R
import vchat.common.agora.VoiceTimeManager
import vchat.common.widget.TimeCountView

class VoiceCountView : ConstraintLayout {
    constructor(context: Context, attr: AttributeSet?) : super(context, attr) {
        LayoutInflater.from(context).inflate(R.layout.voice_count_view, this)
    }

    fun playVideo(en: SVGAVideoEntity) {
        findViewById<SVGAImageView>(R.id.svga_view).setVideoItem(en)
        // The entity is set first, then startAnimation() is called on the same view.
        findViewById<SVGAImageView>(R.id.svga_view).startAnimation()
    }

    /**
     * When the TimeObj is not counting, update() is called first and the resulting remaining time
     * is shown; while it is counting, the view shows 0 instead.
     */
    fun setData(timeObj: VoiceTimeManager.TimeObj) {
        if (!timeObj.isCounting()) {
            timeObj.update()
            findViewById<TimeCountView>(R.id.time_count_view).showTime(timeObj.remainingTime())
        } else {
            findViewById<TimeCountView>(R.id.time_count_view).showTime(0)
        }
    }
}
