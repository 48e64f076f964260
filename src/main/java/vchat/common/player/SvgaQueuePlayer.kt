/*
 * Plays SVGA entities one after another in a single image view and keeps later ones in a first-in,
 * first-out list while one animates. Each entity runs one loop, and its finish callback pulls the
 * next. Once the list runs dry, the view hides itself and reports through CallBack.
 */
package vchat.common.player

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.kevin.core.utils.LogUtil
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAVideoEntity
import java.util.LinkedList

class SvgaQueuePlayer : SVGAImageView {
    private val queue = LinkedList<SVGAVideoEntity>()
    var callBack: CallBack? = null

    init {
        this.visibility = View.GONE
        // A single loop per entity lets onFinished advance the queue.
        loops = 1
        callback = object : SVGACallback {
            override fun onStep(frame: Int, percentage: Double) {
                LogUtil.verbose("jdoe", "")
            }

            override fun onRepeat() {
                LogUtil.verbose("jdoe", "")
            }

            override fun onFinished() {
                LogUtil.verbose("jdoe", "")
                playNext()
            }

            override fun onPause() {
                LogUtil.info("jdoe", "")
            }
        }
    }

    /**
     * Starts the next queued entity unless one is still playing; hides the view once the queue is empty.
     */
    private fun playNext() {
        val next = queue.getOrNull(0)
        if (next != null) {
            // Leaves the head queued; the running animation's onFinished calls back here to start
            // it.
            if (isAnimating) {
                return
            }
            queue.removeFirst()
            visibility = View.VISIBLE
            setVideoItem(next)
            startAnimation()
        } else {
            callBack?.onQueueEmpty()
            // Clears the last frame so it does not linger before the view is hidden.
            setImageDrawable(null)
            LogUtil.verbose("jdoe", drawable?.toString())
            visibility = View.GONE
        }

    }


    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {}

    fun enqueue(entity: SVGAVideoEntity) {
        queue.add(entity)
        playNext()
    }

    interface CallBack {
        fun onQueueEmpty()
    }
}
