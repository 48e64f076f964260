/*
 * Draws a ring progress indicator: a full background circle, then a foreground arc that starts at
 * twelve o'clock and sweeps clockwise in proportion to progress divided by totalProgress. Both
 * paints are built once in the constructor. setScale divides the stroke width by the scale factor,
 * so the ring keeps its on-screen thickness when the view itself is scaled. The arc rectangle is
 * computed on the first draw from the view size and the stroke width at that moment.
 */
package vchat.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.SizeUtils;

import vchat.common.R;

public class CircleProgressBar extends View {
    private int bgColor = ContextCompat.getColor(getContext(), R.color.common_white);
    private int fgColor = ContextCompat.getColor(getContext(), R.color.common_progress_red);
    private float strokeWidth = SizeUtils.dp2px(5);
    private Paint bgPaint;
    private Paint fgPaint;
    private float totalProgress;
    private float progress;
    private RectF arcRect;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    /**
     * Both paints stroke the same width; the background ends use round caps and the foreground
     * ends use square caps.
     */
    private void initPaints() {
        if (bgPaint == null) {
            bgPaint = new Paint();
        }
        bgPaint.setAntiAlias(true);
        bgPaint.setDither(true);
        bgPaint.setColor(bgColor);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeCap(Paint.Cap.ROUND);
        bgPaint.setStrokeWidth(strokeWidth);
        if (fgPaint == null) {
            fgPaint = new Paint();
        }
        fgPaint.setAntiAlias(true);
        fgPaint.setDither(true);
        fgPaint.setColor(fgColor);
        fgPaint.setStyle(Paint.Style.STROKE);
        fgPaint.setStrokeCap(Paint.Cap.SQUARE);
        fgPaint.setStrokeWidth(strokeWidth);
    }

    public void setScale(float scaleX, float scaleY) {
        // Dividing by the scale keeps the drawn stroke constant. At scale 1.2, 5dp / 1.2 is drawn
        // 1.2 times larger, so it appears as 5dp again.
        strokeWidth = SizeUtils.dp2px(5) / scaleX;
        bgPaint.setStrokeWidth(strokeWidth);
        fgPaint.setStrokeWidth(strokeWidth);
        setScaleY(scaleX);
        setScaleX(scaleX);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (arcRect == null) {
            // The rectangle is inset by half the stroke width so the stroke stays inside the view
            // bounds. It is built only on the first draw, so later size or stroke changes do not
            // move it.
            arcRect = new RectF(strokeWidth / 2, strokeWidth / 2, getWidth() - strokeWidth / 2, getHeight() - strokeWidth / 2);
        }
        canvas.drawArc(arcRect, 0, 360, false, bgPaint);
        canvas.save();
        // Nothing is drawn when either value is zero or negative, which also keeps the division
        // away from a zero total.
        if (progress > 0 && totalProgress > 0) {
            // For example, progress 15 of total 60 gives 90 degrees, so the sweep from -90 (the
            // top) is 91 degrees.
            float angle = (progress / totalProgress) * 360;
            canvas.drawArc(arcRect, -90, angle + 1, false, fgPaint);
        }
        canvas.restore();

    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setTotalProgress(float totalProgress) {
        this.totalProgress = totalProgress;
        // Re-applies the current progress only to trigger a redraw with the new total.
        setProgress(progress);
    }
}
