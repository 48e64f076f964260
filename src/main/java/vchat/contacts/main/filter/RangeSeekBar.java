/*
 * Draws a horizontal two-thumb range selector whose left and right positions are fractions from 0
 * to 1, and reports each change to an optional listener. onTouchEvent picks a thumb on ACTION_DOWN
 * by distance, and dragThumb turns each finger x into a progress value. setLeftProgress and
 * setRightProgress store that value only while left stays below right, then trigger a redraw.
 * onDraw, onTouchEvent and dragThumb share one mapping: x = thumbRadius + paddingLeft + progress ×
 * availableWidth. availableWidth is the view width minus both paddings and one thumb diameter.
 */
package vchat.contacts.main.filter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.FloatRange;

import com.kevin.core.app.KlCore;
import com.kevin.core.utils.DensityUtil;

public class RangeSeekBar extends View {

    /**
     * Static, so every instance shares them: the grey base track, and the colour of the selected
     * segment and thumb rings.
     */
    private static int trackColor = 0xffe0e0e0;
    private static int selectedColor = 0xfffd4109;
    private float trackHeight = DensityUtil.dp2px(KlCore.getAppContext(), 4);
    /**
     * Converted from dp through the application context at construction. The inner white circle is
     * one dp smaller, so each thumb shows as a one-dp coloured ring.
     */
    private float thumbRadius = DensityUtil.dp2px(KlCore.getAppContext(), 12);
    private float thumbInnerRadius = DensityUtil.dp2px(KlCore.getAppContext(), 11);
    /**
     * Extra pixels beyond a thumb's edge that still count as grabbing it on ACTION_DOWN.
     */
    private static float touchSlop = 20.0f;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Rect trackRect;

    /**
     * Fractions of availableWidth; the setters keep leftProgress strictly less than rightProgress.
     */
    private float leftProgress;
    private float rightProgress;
    /**
     * Set on ACTION_DOWN and cleared on up or cancel; dragThumb ignores moves while both are
     * false.
     */
    private boolean leftDragging;
    private boolean rightDragging;

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
        trackRect = new Rect();

        leftProgress = 0f;
        rightProgress = 1f;
        leftDragging = false;
        rightDragging = false;
        init();
    }

    private void init() {

    }

    /**
     * With 276 px available, a 12 px thumbRadius and no padding, progress 0.5 maps to 12 + 138 =
     * 150 px, the centre of a 300 px view.
     */
    private float progressToX(float availableWidth, float progress) {
        return thumbRadius + getPaddingLeft() + progress * availableWidth;
    }

    /**
     * Computes the same value as progressToX.
     */
    private float progressToXOffset(float availableWidth, float progress) {
        return thumbRadius + getPaddingLeft() + progress * availableWidth;
    }

    /**
     * Wants one thumb diameter plus vertical padding. EXACTLY returns the spec size, AT_MOST caps
     * the wanted size at the spec, and UNSPECIFIED returns the wanted size. With a 24 px diameter
     * and no padding, AT_MOST 40 gives 24 and AT_MOST 20 gives 20.
     */
    private int measureHeight(int measureSpec) {
        int desiredHeight = (int) (thumbRadius * 2) + getPaddingTop() + getPaddingBottom();
        int mode = MeasureSpec.getMode(measureSpec);
        int suggestHeight = MeasureSpec.getSize(measureSpec);
        if (mode != MeasureSpec.EXACTLY) {
            if (mode == MeasureSpec.AT_MOST) {
                desiredHeight = Math.min(desiredHeight, suggestHeight);
            }
            return desiredHeight;
        }
        return suggestHeight;
    }

    /**
     * Same rule as measureHeight, so a wrap_content width asks for only one thumb diameter plus
     * horizontal padding.
     */
    private int measureWidth(int measureSpec) {
        int desiredWidth = (int) (thumbRadius * 2) + getPaddingStart() + getPaddingEnd();
        int mode = MeasureSpec.getMode(measureSpec);
        int suggestWidth = MeasureSpec.getSize(measureSpec);
        if (mode != MeasureSpec.EXACTLY) {
            if (mode == MeasureSpec.AT_MOST) {
                desiredWidth = Math.min(desiredWidth, suggestWidth);
            }
            return desiredWidth;
        }
        return suggestWidth;
    }

    private void dragThumb(float x) {
        if (!leftDragging && !rightDragging) {
            return;
        }
        // Recomputed from the current width on every call, so it matches onDraw after a resize.
        float availableWidth = getWidth() - getPaddingStart() - getPaddingEnd() - (thumbRadius * 2);
        if (leftDragging) {
            // A finger left of the view snaps the left thumb to 0.
            if (x < 0) {
                setLeftProgress(0f);
                return;
            }
            // The finger's x is mapped onto availableWidth the same way the thumb is drawn.
            float leftProgress = Math.max(0f, (x - getPaddingLeft() - thumbRadius) / availableWidth);
            float leftX = progressToX(availableWidth, leftProgress);
            float rightX = progressToXOffset(availableWidth, rightProgress);
            // Keeps at least one thumb diameter between the centres. With 276 px available and a
            // 24 px diameter the gap is 24 / 276 ≈ 0.087, so with rightProgress at 0.5 the left
            // thumb stops at about 0.413.
            if (rightX - leftX < (thumbRadius * 2)) {
                setLeftProgress(rightProgress - thumbRadius * 2 / availableWidth);
            } else {
                setLeftProgress(leftProgress);
            }
        } else {
            // Past 99% of the view width, the right thumb snaps to 1.
            if (x > getWidth() * 0.99) {
                setRightProgress(1f);
                return;
            }
            float leftX = progressToXOffset(availableWidth, leftProgress);
            // Capped at 1 but not floored. A value too close to or below the left thumb is
            // replaced below by leftProgress plus one diameter's worth of progress.
            float rightProgress = Math.min(1f, (x - getPaddingLeft() - thumbRadius) / availableWidth);
            float rightX = progressToXOffset(availableWidth, rightProgress);
            if (rightX - leftX < (thumbRadius * 2)) {
                setRightProgress(leftProgress + thumbRadius * 2 / availableWidth);
            } else {
                setRightProgress(rightProgress);
            }
        }
    }

    /**
     * Ignores values not strictly below rightProgress or equal to the current one, so these cause
     * no listener call or redraw. FloatRange is a lint hint, and the range is not checked at
     * runtime.
     */
    public void setLeftProgress(@FloatRange(from = 0f, to = 1f) float leftProgress) {
        if (leftProgress < rightProgress && leftProgress != this.leftProgress) {
            this.leftProgress = leftProgress;
            if (rangeChangedListener != null) {
                rangeChangedListener.onRangeChanged(leftProgress, rightProgress);
            }
            invalidate();
        }
    }

    /**
     * Mirror of setLeftProgress: a value is accepted only above leftProgress and when it changed,
     * then the listener gets both values and the view redraws.
     */
    public void setRightProgress(@FloatRange(from = 0f, to = 1f) float rightProgress) {
        if (rightProgress > leftProgress && rightProgress != this.rightProgress) {
            this.rightProgress = rightProgress;
            if (rangeChangedListener != null) {
                rangeChangedListener.onRangeChanged(leftProgress, rightProgress);
            }
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        // The track is trackHeight tall, centred on the view's middle row, and runs between the
        // two outermost possible thumb centres.
        int y = height / 2;
        trackRect.left = (int) (getPaddingLeft() + thumbRadius);
        trackRect.right = (int) (getWidth() - getPaddingRight() - thumbRadius);
        trackRect.top = (int) (y + trackHeight / 2);
        trackRect.bottom = (int) (y - trackHeight / 2);

        paint.setColor(trackColor);
        canvas.drawRect(trackRect, paint);

        float availableWidth = getWidth() - getPaddingStart() - getPaddingEnd() - (thumbRadius * 2);
        float leftX = thumbRadius + getPaddingLeft() + leftProgress * availableWidth;
        float rightX = thumbRadius + getPaddingLeft() + rightProgress * availableWidth;
        // Reuses trackRect with its vertical bounds kept and only its ends moved to the thumb
        // centres, to paint the selected segment.
        trackRect.left = (int) leftX;
        trackRect.right = (int) rightX;

        paint.setColor(selectedColor);
        canvas.drawRect(trackRect, paint);

        // Each thumb is a filled circle in the selected colour with a white circle painted on top
        // afterwards, so only the outer rim stays coloured.
        canvas.drawCircle(leftX, y, thumbRadius, paint);
        canvas.drawCircle(rightX, y, thumbRadius, paint);

        paint.setColor(Color.WHITE);
        canvas.drawCircle(leftX, y, thumbInnerRadius, paint);
        canvas.drawCircle(rightX, y, thumbInnerRadius, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = measureWidth(widthMeasureSpec);
        int measuredHeight = measureHeight(heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        float eX = event.getX();

        float availableWidth = getWidth() - getPaddingStart() - getPaddingEnd() - (thumbRadius * 2);
        float leftX = thumbRadius + getPaddingLeft() + leftProgress * availableWidth;
        float rightX = thumbRadius + getPaddingLeft() + rightProgress * availableWidth;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Left is tested first, so a touch near both thumbs picks the left one. With leftX
                // 12, thumbRadius 12 and touchSlop 20, any touch below x 44 grabs the left thumb.
                if (eX < leftX + thumbRadius + touchSlop) {
                    leftDragging = true;
                    dragThumb(eX);
                } else if (eX > rightX - thumbRadius - touchSlop) {
                    rightDragging = true;
                    dragThumb(eX);
                } else {
                    // Returning false on ACTION_DOWN leaves the gesture to other views, and this
                    // view receives no further events for it.
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                dragThumb(eX);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Both drag flags are cleared on ACTION_UP and ACTION_CANCEL.
                leftDragging = false;
                rightDragging = false;
                break;
        }
        return true;
    }


    /**
     * Optional; called from both setters after every accepted change.
     */
    private OnRangeChangedListener rangeChangedListener;

    public void setOnRangeChangedListener(OnRangeChangedListener onRangeChangedListener) {
        this.rangeChangedListener = onRangeChangedListener;
    }

    /**
     * Receives both current fractions, whichever thumb moved.
     */
    public interface OnRangeChangedListener {
        void onRangeChanged(float leftProgress, float rightProgress);
    }
}
