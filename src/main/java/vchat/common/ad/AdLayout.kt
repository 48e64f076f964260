/*
 * White clickable card hosting one ad view at a time. It remembers whether a countdown was
 * started, so an ad view swapped in through setAdView restarts the countdown in its own
 * AdItemViewLayout.
 */
package vchat.common.ad

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import androidx.cardview.widget.CardView
import vchat.common.R

class AdLayout(context: Context) : CardView(context) {

    init {
        setCardBackgroundColor(Color.WHITE)
        isClickable = true
    }

    private var countStarted = false

    var count: Boolean
        get() = countStarted
        set(value) {
            countStarted = value
        }

    fun setAdView(v: View) {
        val ex = getChildAt(0)
        // release the ad held by the previous view unless the new view carries the same one
        if (ex?.tag !== v.tag) {
            (ex?.tag as? IAd)?.release()
        }
        removeAllViews()
        addView(v, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        // Once a countdown has started, each new ad view restarts it, because the old item layout
        // was just removed.
        if (countStarted) {
            startCountDown()
        }
    }

    fun cancelCountDown() {
        // Looks up the item layout inside the current ad view and does nothing when that view has
        // none.
        findViewById<AdItemViewLayout>(R.id.id_item_layout)?.cancelCountDown()
    }

    fun startCountDown() {
        countStarted = true
        findViewById<AdItemViewLayout>(R.id.id_item_layout)?.startCountDown()
    }

    override fun isAttachedToWindow() = super.isAttachedToWindow()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

}
