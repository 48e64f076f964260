/*
 * Scroll container that re-measures its R.id.group child when that child comes out shorter than
 * the container. After every measure pass it also replays the current scroll position to its
 * listener.
 */
package vchat.contacts.widget

import android.content.Context
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView

import vchat.contacts.R

class DetailMatchView(context: Context, attrs: AttributeSet?) : NestedScrollView(context, attrs) {
    private var scrollListener: NestedScrollView.OnScrollChangeListener? = null
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (findViewById<ConstraintLayout>(R.id.group).measuredHeight < measuredHeight) {
            // Re-measures the child with this view's own specs; this throws if the layout has no
            // view with that id.
            findViewById<ConstraintLayout>(R.id.group).measure(widthMeasureSpec, heightMeasureSpec)
        }
        scrollListener?.onScrollChange(this, scrollX, scrollY, scrollX, scrollY)
    }

    override fun setOnScrollChangeListener(l: NestedScrollView.OnScrollChangeListener?) {
        super.setOnScrollChangeListener(l)
        scrollListener = l
    }
}
