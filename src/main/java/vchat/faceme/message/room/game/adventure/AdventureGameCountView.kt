/*
 * Plays a 3-2-1 countdown overlay and then calls onCountFinished. start shows the view, displays
 * "3" with the description and queues the first one-second tick. Each tick on handler lowers count
 * and animates the new digit until count reaches 1, and the following tick reports completion.
 * Detaching from the window drops any pending tick.
 */
package vchat.faceme.message.room.game.adventure

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import vchat.common.manager.ConfigManager
import vchat.faceme.message.R

class AdventureGameCountView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private var count: Int = 0

    private var callBack: CallBack? = null

    private val handler = @SuppressLint("HandlerLeak") object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            // Trace from start: count 3, first tick shows 2, second tick shows 1, third tick finds
            // 1 and finishes. The callback therefore runs about three seconds after start.
            if (count > 1) {
                animateText((--count).toString())
                removeCallbacksAndMessages(null)
                sendEmptyMessageDelayed(0, 1000)
            } else {
                callBack?.onCountFinished()
                // No tick is queued after finishing, so the callback runs once per start.
                removeCallbacksAndMessages(null)
            }
        }
    }

    init {
        super.setVisibility(View.GONE)
        count = 3
        LayoutInflater.from(context).inflate(R.layout.adventure_game_count_view, this)
        findViewById<TextView>(R.id.title_view).typeface = ConfigManager.getInstance().typeface
    }

    /**
     * Each digit starts at three times its size and fully transparent, then shrinks and fades in
     * to normal size.
     */
    private fun animateText(v: String) {
        findViewById<TextView>(R.id.title_view).apply {
            text = v
            scaleX = 3f
            scaleY = 3f
            alpha = 0f
            animate().scaleX(1f).scaleY(1f).alpha(1f).start()
        }
    }

    fun start(des: String, callback: CallBack) {
        super.setVisibility(View.VISIBLE)
        count = 3
        handler.sendEmptyMessageDelayed(0, 1000)

        findViewById<TextView>(R.id.des_view).text = des
        callBack = callback
        animateText(count.toString())
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        handler.removeCallbacksAndMessages(null)
    }


    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
    }

    interface CallBack {
        fun onCountFinished()
    }
}
