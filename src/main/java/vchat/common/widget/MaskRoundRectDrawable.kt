/*
 * Draws only four corner pieces in a solid color, so content underneath looks rounded when this
 * drawable is set as a foreground. The corner paths are rebuilt whenever the bounds change and are
 * filled in draw. The middle of the bounds is never painted.
 */
package vchat.common.widget

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable

/**
 * 用纯色遮住四个角、形成圆角效果的Drawable。
 */
class MaskRoundRectDrawable(color: Int, radius: Float) : Drawable() {
    /**
     * Side of the square that holds each corner arc. A radius of 12 gives a 24 px square.
     */
    private val cornerDiameter = radius * 2
    private val fillPaint: Paint
    private val cornerPaths: Array<Path> = arrayOf(Path(), Path(), Path(), Path())
    private val cornerRect = RectF()

    init {
        fillPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
        fillPaint.color = color
    }

    /**
     * Each path joins a corner of the bounds to the quarter arc beside it and then closes, so the
     * filled area is the space between the corner and the curve. cornerRect is reused for every
     * arc.
     */
    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)

        var path = cornerPaths[0]
        path.reset()
        path.lineTo(0f, cornerDiameter)
        cornerRect.set(0f, 0f, cornerDiameter, cornerDiameter)
        path.arcTo(cornerRect, -90f, -90f, true)
        path.lineTo(0f, 0f)
        path.close()

        path = cornerPaths[1]
        path.reset()
        var x = bounds.right.toFloat()
        path.moveTo(x, 0f)
        path.lineTo(x, x - cornerDiameter)
        cornerRect.set(x - cornerDiameter, 0f, x, cornerDiameter)
        path.arcTo(cornerRect, 0f, -90f, true)
        path.lineTo(x, 0f)
        path.close()

        path = cornerPaths[2]
        path.reset()
        var y = bounds.bottom.toFloat()
        path.moveTo(0f, y)
        path.lineTo(0f, y - cornerDiameter)
        cornerRect.set(0f, y - cornerDiameter, cornerDiameter, y)
        path.arcTo(cornerRect, 90f, 90f, true)
        path.lineTo(0f, y)
        path.close()

        path = cornerPaths[3]
        path.reset()
        x = bounds.right.toFloat()
        y = bounds.bottom.toFloat()
        path.moveTo(x, y)
        path.lineTo(x, y - cornerDiameter)
        cornerRect.set(x - cornerDiameter, y - cornerDiameter, x, y)
        path.arcTo(cornerRect, 0f, 90f, true)
        path.lineTo(x, y)
        path.close()
    }

    override fun draw(canvas: Canvas) {
        for (path in cornerPaths) canvas.drawPath(path, fillPaint)
    }

    /**
     * Alpha applies to the fill paint. Color filters are ignored, and opacity stays translucent
     * because most of the bounds are never painted.
     */
    override fun setAlpha(alpha: Int) {
        fillPaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {}

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

}
