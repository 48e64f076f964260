/*
 * An image span that draws its drawable centred vertically on the text line, in place of
 * ImageSpan's own placement.
 */
package vchat.common.widget.customview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ImageSpan

class MyImageSpan(context: Context, resourceId: Int, verticalAlignment: Int) : ImageSpan(context, resourceId, verticalAlignment) {

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val drawable = drawable
        // center the drawable on the text's vertical middle
        val fmPaint = paint.fontMetricsInt
        // With baseline y=100, ascent -30 and descent 8, the text middle is (108+70)/2=89. A
        // drawable 20 tall then gets transY 89-10=79.
        val transY = (y + fmPaint.descent + y + fmPaint.ascent) / 2 - drawable.bounds.bottom / 2
        canvas.save()
        canvas.translate(x, transY.toFloat())
        drawable.draw(canvas)
        canvas.restore()
    }

}
