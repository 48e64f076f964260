/*
 * TextView that resizes its compound drawables to widths and heights given as attributes. The
 * constructor reads eight dimensions, then scales the left, top, right and bottom drawables
 * already set from XML and sets them back. This runs only during construction, so drawables set
 * later keep their own bounds.
 */
package vchat.video.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import vchat.video.R;

public class TextImageView extends AppCompatTextView {

    /**
     * A value of 0 means the attribute was not given.
     */
    private int leftWidth;
    private int leftHeight;
    private int topWidth;
    private int topHeight;
    private int rightWidth;
    private int rightHeight;
    private int bottomWidth;
    private int bottomHeight;

    public TextImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(context, attrs);

    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context
            .obtainStyledAttributes(attrs, R.styleable.TextImageView);
        leftWidth = array
            .getDimensionPixelOffset(R.styleable.TextImageView_drawableLeftWidth, 0);
        leftHeight = array
            .getDimensionPixelOffset(R.styleable.TextImageView_drawableLeftHeight, 0);
        topWidth = array
            .getDimensionPixelOffset(R.styleable.TextImageView_drawableTopWidth, 0);
        topHeight = array
            .getDimensionPixelOffset(R.styleable.TextImageView_drawableTopHeight, 0);
        rightWidth = array
            .getDimensionPixelOffset(R.styleable.TextImageView_drawableRightWidth, 0);
        rightHeight = array
            .getDimensionPixelOffset(R.styleable.TextImageView_drawableRightHeight, 0);
        bottomWidth = array
            .getDimensionPixelOffset(R.styleable.TextImageView_drawableBottomWidth, 0);
        bottomHeight = array
            .getDimensionPixelOffset(R.styleable.TextImageView_drawableBottomHeight, 0);
        array.recycle();
        applyDrawableSizes();
    }

    /**
     * Sets the bounds to the given size. When exactly one side is 0, it derives that side from the
     * drawable's intrinsic aspect ratio. For example, an intrinsic size of 48x24 gives a ratio of
     * 0.5, so width 40 and height 0 become a 40x20 bound. When both sides are 0 the bounds stay
     * empty.
     */
    private void scaleDrawable(Drawable drawable, int width,
        int height) {
        if (drawable == null) {
            return;
        }

        float ratioHW =
            1.0f * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
        drawable.setBounds(0, 0, width, height);
        Rect rect = drawable.getBounds();
        if ((rect.right != 0) || (rect.bottom != 0)) {
            if (rect.right == 0) {
                rect.right = (int) (rect.bottom / ratioHW);
                drawable.setBounds(rect);
            }
            if (rect.bottom == 0) {
                rect.bottom = (int) (rect.right * ratioHW);
                drawable.setBounds(rect);
            }
        }
    }

    private void applyDrawableSizes() {
        Drawable[] drawables = getCompoundDrawables();
        // Indexes 0 to 3 follow getCompoundDrawables' order: left, top, right, bottom.
        for (int i = 0; i < drawables.length; i++) {
            if (i == 0) {
                scaleDrawable(drawables[i], leftWidth, leftHeight);
            } else if (i == 1) {
                scaleDrawable(drawables[i], topWidth, topHeight);
            } else if (i == 2) {
                scaleDrawable(drawables[i], rightWidth, rightHeight);
            } else if (i == 3) {
                scaleDrawable(drawables[i], bottomWidth, bottomHeight);
            }
        }
        // Set again so the text's padding follows the new sizes.
        setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

}
