/*
 * Draws a circular indicator in two phases. While countDownTime is above zero, it shows a full
 * progress-coloured ring with the number centred inside. Once it reaches zero, it shows a white
 * ring with a progress arc from the top whose sweep follows progress divided by totalProgress.
 * Setters store a value and post a redraw, so they may be called from any thread.
 */
package vchat.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.SizeUtils;

import vchat.common.R;

public class CountDownProgressBar extends View {

    private RectF arcRect;
    /**
     * Starts at 3, so a fresh view draws the countdown phase.
     */
    private int countDownTime = 3;
    /**
     * Field initialisers run after the super constructor, so getContext is already set here.
     */
    private int whiteColor = ContextCompat.getColor(getContext(), R.color.common_white);
    private int progressColor = ContextCompat.getColor(getContext(), R.color.common_progress_red);
    private float strokeWidth = SizeUtils.dp2px(5);
    private float progress;
    private float totalProgress;

    private Paint bgPaint;
    private Paint progressPaint;
    private Paint textPaint;

    public CountDownProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        if (bgPaint == null) {
            bgPaint = new Paint();
        }
        bgPaint.setAntiAlias(true);
        bgPaint.setDither(true);
        bgPaint.setColor(whiteColor);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeCap(Paint.Cap.ROUND);
        bgPaint.setStrokeWidth(strokeWidth);

        if (progressPaint == null) {
            progressPaint = new Paint();
        }
        progressPaint.setAntiAlias(true);
        progressPaint.setDither(true);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.SQUARE);
        progressPaint.setStrokeWidth(strokeWidth);

        if (textPaint == null) {
            textPaint = new Paint();
        }
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(whiteColor);
        textPaint.setTextSize(SizeUtils.dp2px(40));
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
    }

    private void setCountDownTime(int countDownTime) {
        this.countDownTime = countDownTime;
        postInvalidate();
    }

    public int getCountDownTime() {
        return countDownTime;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (getHandler() != null) {
            getHandler().removeCallbacksAndMessages(null);
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (arcRect == null) {
            // Built once from the size at the first draw and reused; it is inset by half the
            // stroke so the ring's outer edge stays inside the view.
            arcRect = new RectF(strokeWidth / 2, strokeWidth / 2, getWidth() - strokeWidth / 2, getHeight() - strokeWidth / 2);
        }
        if (countDownTime > 0) {
            canvas.drawArc(arcRect, 0, 360, false, progressPaint);
            String countDownText = countDownTime + "";
            Rect rect = new Rect();
            // Text height is measured from the first character, and the baseline sits at half
            // height plus half that; for example, height 200 and glyph height 56 give baseline
            // 128.
            textPaint.getTextBounds(countDownText, 0, 1, rect);
            canvas.drawText(countDownText, (getWidth() / 2), (getHeight() / 2 + rect.height() / 2), textPaint);
        } else {
            canvas.drawArc(arcRect, 0, 360, false, bgPaint);
            if (progress > 0 && totalProgress > 0) {
                // The arc starts at 12 o'clock; for example, progress 30 of 120 sweeps 1 + 90 = 91
                // degrees. A zero or negative value of either field skips the arc.
                canvas.drawArc(arcRect, -90, 1 + (360 * (progress / totalProgress)), false, progressPaint);
            }
        }
    }

    public void setProgress(float progress) {
        this.progress = progress;
        postInvalidate();
    }

    public void setTotalProgress(float totalProgress) {
        this.totalProgress = totalProgress;

        // Reuses setProgress so the redraw follows the new total.
        setProgress(progress);
    }

}
