/*
 * Draws a circular progress ring that starts at the top and runs clockwise over the given fraction
 * of the full circle. A filled dot marks the start point and another marks the end of the arc.
 * Setting progress or calling setTheme repaints the view, and in the layout editor a half ring is
 * drawn instead of the real value. The dot radius of 1dp also sets the stroke width and the inset
 * of the ring.
 */
package vchat.common.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.annotation.FloatRange
import com.kevin.core.app.KlCore
import com.kevin.core.utils.DensityUtil
import vchat.common.R
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

class CircleProgressView(context: Context?, attrs: AttributeSet?) : View(context, attrs) {

    @FloatRange(from = 0.0, to = 1.0)
    var progress = 0f
        set(value) {
            // Keeps only the fractional part, made non-negative: 1.25 becomes 0.25 and -0.3
            // becomes 0.3. Exactly 1.0 is kept so a full ring is drawn; other whole numbers
            // become 0.
            field = if (value == 1f) 1f else abs(value % 1)
            invalidate()
        }

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * One dp in pixels. The stroke is twice this wide, so each dot is exactly as wide as the
     * stroke.
     */
    private val dotRadius = DensityUtil.dp2px(KlCore.getAppContext(), 1f).toFloat()
    private val arcRect = RectF()

    init {
        val progressColor = 0xFFFFC1C1.toInt()

        // When context is null no attributes are read, and both paints keep the default Paint
        // colour of black.
        val typedArray = context?.obtainStyledAttributes(attrs, R.styleable.CircleProgressView, 0, 0)
        // The pink fallback is used when the layout does not set progress_color.
        typedArray?.getColor(R.styleable.CircleProgressView_progress_color, progressColor)?.let {
            fillPaint.color = it
            strokePaint.color = it
        }
        typedArray?.recycle()

        fillPaint.style = Paint.Style.FILL
        strokePaint.strokeWidth = dotRadius * 2
        strokePaint.style = Paint.Style.STROKE
    }

    private fun drawProgress(canvas: Canvas, progress: Float) {
        // angle of the progress end, starting at the top of the circle
        val radian = 2.0 * PI * progress - PI / 2.0
        val cx = width / 2f
        val cy = height / 2f
        // The ring is inset by dotRadius so that the stroke, which reaches dotRadius on each side
        // of it, stays inside the smaller side. Example: 100×80 px with dotRadius 3 gives a radius
        // of 37.
        val radius = min(width, height) / 2f - dotRadius
        val startY = cy - radius
        val endY = cy + radius
        val sin = sin(radian)
        val cos = cos(radian)

        canvas.drawCircle(cx, startY, dotRadius, fillPaint)
        canvas.drawCircle((cos * radius).toFloat() + cx, (sin * radius).toFloat() + cy, dotRadius, fillPaint)

        arcRect.left = cx - radius
        arcRect.right = cx + radius
        arcRect.top = startY
        arcRect.bottom = endY
        // Canvas angles run clockwise from three o'clock, so −90 is the top, matching the start
        // dot. The sweep is 360·progress degrees, for example 180 for 0.5.
        canvas.drawArc(arcRect, -90f, 360 * progress, false, strokePaint)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.let {
            if (isInEditMode) {
                drawProgress(it, 0.5f)
            } else {
                drawProgress(it, progress)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    fun setTheme(color: Int) {
        fillPaint.color = color
        strokePaint.color = color
        invalidate()
    }
}
