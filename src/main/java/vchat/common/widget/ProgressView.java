/*
 * Draws a horizontal progress bar: a translucent rounded track that fills the view, and a
 * bitmap-tiled bar inset and centred vertically inside it. The view's height is fixed to radius.
 * setProgress takes a fraction from 0 to 1 and either applies it at once or animates to it over
 * 100 ms. Each animation frame is routed back through setProgress.
 */
package vchat.common.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.FloatRange;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.kevin.core.app.KlCore;
import com.kevin.core.utils.DensityUtil;

import vchat.common.R;

public class ProgressView extends View implements ValueAnimator.AnimatorUpdateListener {

    private int radius = DensityUtil.dp2px(KlCore.getAppContext(),22f);
    private int barHeight = DensityUtil.dp2px(KlCore.getAppContext(),16f);
    /**
     * In effect this is (radius − barHeight)/2 in pixels: for 22 dp and 16 dp it is 11 − 8 = 3 dp,
     * which centres the bar in the 22 dp height and insets it the same distance from the left.
     */
    private int barOffset = (radius / 2) - (barHeight / 2);

    private Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF trackRect = new RectF();
    private RectF progressRect = new RectF();

    private float progress = 0f;

    private ValueAnimator animator;

    public ProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(0x336656F5);
        BitmapDrawable bitmapDrawable = (BitmapDrawable) ContextCompat.getDrawable(context, R.mipmap.progress_bar);
        // The shader scales the bitmap so its height equals barHeight and repeats it along the
        // bar; a 32 px bitmap and a 48 px bar give a scale of 1.5.
        float scale = 1f * barHeight / bitmapDrawable.getBitmap().getHeight();
        trackPaint.setColor(0x336656F5);
        Bitmap bitmap = bitmapDrawable.getBitmap();
        Matrix matrix = new Matrix();
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        matrix.setScale(scale, scale);
        shader.setLocalMatrix(matrix);
        progressPaint.setShader(shader);
    }

    private void updateProgressRect() {
        progressRect.left = barOffset;
        progressRect.top = 0;
        progressRect.bottom = progressRect.top + barHeight;
        // The bar's full width leaves barOffset free on both sides. For a 300 px view with
        // barOffset 9, progress 0.5 gives right = 9 + 282 × 0.5 = 150.
        int maxWidth = getMeasuredWidth() - barOffset * 2;
        progressRect.right = progressRect.left + maxWidth * progress;
    }

    private void cancelAnimator() {
        if (animator != null) {
            animator.cancel();
            animator.removeAllUpdateListeners();
            animator = null;
        }
    }

    /**
     * 设置进度条进度
     * 最小： 0
     * 最大： 1
     */
    public void setProgress(@FloatRange(from = 0, to = 1) float progress, boolean withAnim) {
        if (this.progress == progress) {
            return;
        }
        if (withAnim) {
            // Any earlier animation is cancelled and stripped of listeners first, so two animators
            // never feed values at once. The new one starts from the current value, which may be
            // partway through an animation.
            cancelAnimator();
            animator = ValueAnimator.ofFloat(this.progress, progress);
            animator.addUpdateListener(this);
            animator.setDuration(100);
            animator.start();
        } else {
            this.progress = progress;
            updateProgressRect();
            invalidate();
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        float progress = (float) animator.getAnimatedValue();
        this.setProgress(progress, false);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAnimator();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRoundRect(trackRect, radius, radius, trackPaint);
        // progressRect has top 0, so the canvas shifts down by barOffset for the bar and shifts
        // back afterwards.
        canvas.translate(0, barOffset);
        canvas.drawRoundRect(progressRect, barHeight, barHeight, progressPaint);
        canvas.translate(0, -barOffset);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height is forced to exactly radius. The track then spans the whole measured area, and
        // the bar is recomputed for the new width.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                radius, MeasureSpec.EXACTLY);
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        trackRect.right = getMeasuredWidth();
        trackRect.bottom = getMeasuredHeight();
        updateProgressRect();
    }
}
