/*
 * A vertical strip of index labels that the user drags along to pick one. It draws each label in
 * an equal slice of its height and circles the focused one. Touches become a label index through
 * the y position, and the listener hears a touch-down, each change of focused label, and a
 * touch-up. Unless the parent fixes the size, measuring derives it from the label font and the
 * list length, which is why setNavigators requests a new layout.
 */
package vchat.contacts.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.kevin.core.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import vchat.contacts.R;

/**
 * Vertical letter index bar; reports touched letters to a listener and highlights the focused one.
 */
public class IndexBar extends View {
    /**
     * circlePaint draws the disc behind the focused label, focusPaint draws the bold focused
     * label, and letterPaint draws all the others.
     */
    private Paint circlePaint, letterPaint, focusPaint;
    private List<String> navigators;
    /**
     * -1 means nothing is highlighted; otherwise it is an index into navigators, set by touches or
     * by setFocusIndex.
     */
    private int focusIndex;
    private OnTouchingLetterChangeListener listener;
    private float letterSpacing;
    /**
     * Assigned only in measureHeight when the height is not exact. With an exact height it stays
     * 0, and each label's baseline sits on the bottom edge of its slice.
     */
    private float textOffset;
    Rect textBounds;

    public IndexBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    /**
     * Maps y linearly onto the list and clamps the result. With height 260 and 26 labels, y 135
     * gives 13.5, cast to 13; y 300 clamps to 25, and a drag far above the bar clamps to 0.
     */
    private int positionToIndex(float ypos) {
        LogUtil.logObject("indexbar click ypos:" + ypos);
        // An empty list makes size 0 and clamp returns -1; the touch handler ignores touches
        // while the list is empty.
        int index = (int) ((ypos / getHeight()) * navigators.size());
        if (index >= navigators.size()) {
            return navigators.size() - 1;
        }
        if (index < 0) {
            return 0;
        }
        return index;
    }

    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        // A no-op listener lets touch handling call it without null checks until a real one is
        // set.
        listener = getDummyListener();
        navigators = new ArrayList<>(0);
        focusIndex = -1;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ContactsIndexBar);
        // The letter size is 8 pixels when the attribute is absent; letterSpacing defaults to 1.4
        // and scales each label's line height.
        float textSize = typedArray.getDimension(R.styleable.ContactsIndexBar_letterSize, 8);
        int textColor = typedArray.getColor(R.styleable.ContactsIndexBar_letterColor, ContextCompat.getColor(getContext(), android.R.color.white));
        letterSpacing = typedArray.getFloat(R.styleable.ContactsIndexBar_letterSpacingExtra, 1.4f);
        int selectedColor = typedArray.getColor(R.styleable.ContactsIndexBar_focusLetterColor, ContextCompat.getColor(getContext(), android.R.color.white));
        typedArray.recycle();
        letterPaint = new Paint();
        letterPaint.setAntiAlias(true);
        letterPaint.setColor(textColor);
        letterPaint.setTextSize(textSize);
        focusPaint = new Paint();
        focusPaint.setAntiAlias(true);
        focusPaint.setFakeBoldText(true);
        focusPaint.setTextSize(textSize);
        focusPaint.setColor(selectedColor);
        circlePaint = new Paint();
        circlePaint.setTypeface(Typeface.DEFAULT_BOLD);
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(ContextCompat.getColor(context, R.color.common_color_primary_blue));
        textBounds = new Rect();
    }



    /**
     * Unless the height is exact, content height is line height × label count × letterSpacing. For
     * example, 20 px lines, 26 labels and 1.4 give 728, which an AT_MOST limit may then lower.
     */
    private int measureHeight(int measuredSpec) {
        int specMode = MeasureSpec.getMode(measuredSpec);
        int specSize = MeasureSpec.getSize(measuredSpec);
        if (specMode != MeasureSpec.EXACTLY) {
            Paint.FontMetrics fontMetrics = letterPaint.getFontMetrics();
            float letterTheoryHeight = fontMetrics.bottom - fontMetrics.top;
            textOffset = fontMetrics.bottom * letterSpacing;
            int contentHeight = (int) (letterTheoryHeight * navigators.size() * letterSpacing);
            if (specMode == MeasureSpec.AT_MOST) {
                specSize = Math.min(contentHeight, specSize);
            } else {
                specSize = contentHeight;
            }
        }
        return specSize;
    }

    private int measureWidth(int measuredSpec) {
        int specMode = MeasureSpec.getMode(measuredSpec);
        int specSize = MeasureSpec.getSize(measuredSpec);
        if (specMode != MeasureSpec.EXACTLY) {
            int minWidth = getSuggestedMinWidth();
            if (specMode == MeasureSpec.AT_MOST) {
                specSize = Math.min(minWidth, specSize);
            } else {
                specSize = minWidth;
            }
        }
        return specSize;
    }

    private OnTouchingLetterChangeListener getDummyListener() {
        return new OnTouchingLetterChangeListener() {
            @Override
            public void onTouchDown(String s) {
            }

            @Override
            public void onLetterChanged(String s) {
            }

            @Override
            public void onTouchUp(String s) {
            }
        };
    }

    /**
     * Keeps the first label with the most characters and returns its pixel width rounded to the
     * nearest integer; an empty list measures the empty string.
     */
    private int getSuggestedMinWidth() {
        String longestLetter = "";
        for (String letter : navigators) {
            if (longestLetter.length() < letter.length()) {
                longestLetter = letter;
            }
        }
        return (int) (letterPaint.measureText(longestLetter) + 0.5);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Consumes touches while the list is empty, so positionToIndex never divides the list into
        // zero parts.
        if (navigators.isEmpty()) {
            return true;
        }
        float ypos = event.getY();
        int previousIndex = focusIndex;
        OnTouchingLetterChangeListener listener = this.listener;
        int clickIndex = positionToIndex(ypos);
        LogUtil.logObject("indexbar click letter:" + clickIndex);
        switch (event.getAction()) {
            // Down only announces the touched label; focus and onLetterChanged wait for a move or
            // the release.
            case MotionEvent.ACTION_DOWN:
                listener.onTouchDown(navigators.get(clickIndex));
                break;
            // Cancel is handled like up: a final focus change is reported if the finger reached a
            // new label, and then onTouchUp is sent.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Reports and redraws only when the touched label differs from the focused one, so
                // dragging within one slice fires onLetterChanged once.
                if (previousIndex != clickIndex && clickIndex >= 0 && clickIndex < navigators.size()) {
                    LogUtil.logObject("indexbar click letter response:" + clickIndex);
                    listener.onLetterChanged(navigators.get(clickIndex));
                    focusIndex = clickIndex;
                    invalidate();
                }
                listener.onTouchUp(navigators.get(clickIndex));
                break;
            default:
                if (previousIndex != clickIndex && clickIndex >= 0 && clickIndex < navigators.size()) {
                    LogUtil.logObject("indexbar click letter response:" + clickIndex);
                    listener.onLetterChanged(navigators.get(clickIndex));
                    focusIndex = clickIndex;
                    invalidate();
                }
        }
        return true;
    }

    public List<String> getNavigators() {
        return navigators;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        if (height == 0 || navigators.isEmpty()) {
            return;
        }
        // Integer division; an empty list returns early above.
        int single_height = height / navigators.size();
        for (int i = 0; i < navigators.size(); i++) {
            // Labels are centered horizontally in integer slices. For example, height 265 with 26
            // labels gives 10 px slices, and label i has its baseline at 10×(i+1) minus
            // textOffset, leaving 5 px unused at the bottom.
            float xPos = (width / 2) - letterPaint.measureText(navigators.get(i)) / 2;
            float yPos = single_height * (i + 1);
            if (i == focusIndex) {
                // Bounds come from the first character only. The circle is centered on that
                // glyph's middle and uses its height as the radius.
                letterPaint.getTextBounds(navigators.get(i), 0, 1, textBounds);
                canvas.drawCircle((float) (width / 2), yPos - textOffset - textBounds.height() / 2, textBounds.height(), circlePaint);
                canvas.drawText(navigators.get(i), xPos, yPos - textOffset, focusPaint);
            } else {
                canvas.drawText(navigators.get(i), xPos, yPos - textOffset, letterPaint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super sets a default size first, which is then replaced by the spec-aware values.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    public void setFocusIndex(int idx) {
        // The index is not range-checked; a value outside the list highlights nothing, because
        // onDraw never matches it.
        focusIndex = idx;
        invalidate();
    }

    public void setNavigators(@NonNull List<String> navigators) {
        // Keeps the caller's list object itself, and getNavigators returns that same object.
        this.navigators = navigators;
        requestLayout();
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangeListener listener) {
        this.listener = listener;
    }

    public interface OnTouchingLetterChangeListener {
        void onTouchDown(String s);

        void onLetterChanged(String s);

        void onTouchUp(String s);
    }


}
