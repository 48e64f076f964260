/*
 * A FrameLayout that can hold a fixed width-to-height ratio, taken from the aspectRatio XML
 * attribute or from setAspectRatio. The two-argument constructor chains to the three-argument one,
 * which reads the attribute, so both construction paths apply it. When the ratio is positive,
 * onMeasure derives an exact height from the offered width; the drawableStateChanged and
 * performLongClick overrides only forward to FrameLayout.
 */
package vchat.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import vchat.common.R;

public class BFrameLayout extends FrameLayout {

    private float aspectRatio = -1f;

    public BFrameLayout(Context context, @Nullable AttributeSet attrs) {
        // Chains on so that initAttributes runs once, in the three-argument constructor.
        this(context, attrs, 0);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BFrameLayout, 0, 0);
            setAspectRatio(typedArray.getFloat(R.styleable.BFrameLayout_aspectRatio, -1f));
            typedArray.recycle();
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (aspectRatio > 0) {
            // getSize ignores the spec mode, so an AT_MOST or UNSPECIFIED width is still used as
            // the exact width; width 400 at ratio 2 gives height 200.
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = (int) (width / aspectRatio);
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public boolean performLongClick() {
        return super.performLongClick();
    }

    public void setAspectRatio(float aspectRatio) {
        // Only a changed ratio triggers requestLayout, so setting the same value again does
        // nothing.
        if (this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio;
            requestLayout();
        }
    }

    public BFrameLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }
}
