/*
 * A CardView that can hold a fixed width-to-height ratio, read from the aspectRatio XML attribute
 * or set in code. When the ratio is positive, onMeasure keeps the offered width and forces an
 * exact height of width divided by the ratio; otherwise CardView measures as usual.
 */
package vchat.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import vchat.common.R;

public class BCardView extends CardView {

    /**
     * -1 means no ratio; zero or any negative value also falls back to normal measuring.
     */
    private float aspectRatio = -1f;

    public BCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BCardView, 0, 0);
            setAspectRatio(typedArray.getFloat(R.styleable.BCardView_aspectRatio, -1f));
            typedArray.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (aspectRatio > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // For example, width 300 at ratio 1.5 gives height 200, and the int cast drops any
            // fraction.
            int height = (int) (width / aspectRatio);
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setAspectRatio(float aspectRatio) {
        // Only a changed value calls requestLayout, so repeating the same ratio costs no relayout.
        if (this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio;
            requestLayout();
        }
    }
}
