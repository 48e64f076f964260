/*
 * Two-column grid of square tiles that skips GONE children. onMeasure gives every visible child
 * the same square size and sums the row heights. onLayout then places the visible children
 * alternately in the left and right columns using those measured sizes, so it depends on onMeasure
 * having run.
 */
package vchat.contacts.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import com.kevin.core.app.KlCore
import com.kevin.core.utils.DensityUtil

class UserBgEditLayout(context: Context, attrs: AttributeSet?) : ViewGroup(context, attrs) {
    companion object {
        /**
         * Computed once from the app context when the companion is first used.
         */
        private val margin = DensityUtil.dp2px(KlCore.getAppContext(), 8f)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val count = this.childCount
        var visibleIndex = 0
        for(index in 0 until count) {
            val child = getChildAt(index)
            if(child.visibility == View.GONE) {
                continue
            }
            (if(visibleIndex % 2 == 0) {
                val top = visibleIndex / 2 * child.measuredHeight + visibleIndex / 2 * margin
                child.layout(margin * 2, top, margin * 2 + child.measuredWidth, top + child.measuredHeight)
            } else {
                val top = visibleIndex / 2 * child.measuredHeight + visibleIndex / 2 * margin
                child.layout(r - l - margin * 2 - child.measuredWidth, top, r - l - margin * 2, top + child.measuredHeight)
            })
            visibleIndex++
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Column width leaves twice the margin on each outer side and one margin between the
        // columns. For example, 1080 px with a 24 px margin gives (1080 - 120) / 2 = 480.
        val width = (MeasureSpec.getSize(widthMeasureSpec) - margin * 5) / 2
        val height = width
        val widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
        val heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        val count = this.childCount
        var visibleCount = 0
        for(index in 0 until count) {
            val child = getChildAt(index)
            if(child.visibility == View.GONE) {
                continue
            }
            child.measure(widthSpec, heightSpec)
            visibleCount++
        }
        var vScreencount = if(visibleCount % 2 == 0) visibleCount / 2 else visibleCount / 2 + 1
        if(vScreencount > 0) {
            // Rows are separated by one margin, with none above or below. Three visible tiles make
            // 2 rows: 480*2 + 24 = 984 px.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), width * vScreencount + (vScreencount - 1) * margin)
        } else {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 0)
        }
    }
}
