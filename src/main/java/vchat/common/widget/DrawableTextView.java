/*
 * Text view that shows left, top and right drawables at sizes set in XML rather than at their
 * intrinsic sizes. Drawables and sizes are read from attributes at construction. onMeasure gives
 * each non-null drawable its bounds, and onDraw hands them to setCompoundDrawables, which uses the
 * bounds as already set. Setters replace a drawable and request a redraw, and the bottom slot is
 * always empty.
 */
package vchat.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import vchat.common.R;

public class DrawableTextView extends AppCompatTextView {

    /**
     * Kept for resource lookups in the int setters.
     */
    private Context context;
    private Drawable leftDrawable;
    private Drawable rightDrawable;
    private Drawable topDrawable;
    private int leftWidth;
    private int leftHeight;
    private int rightWidth;
    private int rightHeight;
    private int topWidth;
    private int topHeight;

    public DrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        readAttributes(context, attrs);

    }

    public DrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        readAttributes(context, attrs);
    }


    /**
     * 读取自定义的属性
     */
    private void readAttributes(Context context, AttributeSet attrs) {

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextDrawable);

        leftDrawable = typedArray.getDrawable(R.styleable.TextDrawable_leftDrawable);
        rightDrawable = typedArray.getDrawable(R.styleable.TextDrawable_rightDrawable);
        topDrawable = typedArray.getDrawable(R.styleable.TextDrawable_topDrawable);

        // Sizes default to 20dp and are read for every side, so a drawable set later through a
        // setter gets the size too.
        leftWidth = typedArray.getDimensionPixelOffset(R.styleable.TextDrawable_leftDrawableWidth, dpToPx(context, 20));
        leftHeight = typedArray.getDimensionPixelOffset(R.styleable.TextDrawable_leftDrawableHeight, dpToPx(context, 20));

        rightWidth = typedArray.getDimensionPixelOffset(R.styleable.TextDrawable_rightDrawableWidth, dpToPx(context, 20));
        rightHeight = typedArray.getDimensionPixelOffset(R.styleable.TextDrawable_rightDrawableHeight, dpToPx(context, 20));

        topWidth = typedArray.getDimensionPixelOffset(R.styleable.TextDrawable_topDrawableWidth, dpToPx(context, 20));
        topHeight = typedArray.getDimensionPixelOffset(R.styleable.TextDrawable_topDrawableHeight, dpToPx(context, 20));

        typedArray.recycle();
    }

    /**
     * Rounds half up; for example, 20dp at density 3.0 gives 60 + 0.5 = 60.5, truncated to 60
     * pixels.
     */
    public int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Applied after super has drawn, so a drawable replaced since the previous draw takes
        // effect on a later pass rather than this one.
        setCompoundDrawables(leftDrawable, topDrawable, rightDrawable, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (leftDrawable != null) {
            // Bounds are set on every measure, so a drawable from a setter gets its configured
            // size before onDraw passes it on.
            leftDrawable.setBounds(0, 0, leftWidth, leftHeight);
        }
        if (rightDrawable != null) {
            rightDrawable.setBounds(0, 0, rightWidth, rightHeight);
        }
        if (topDrawable != null) {
            topDrawable.setBounds(0, 0, topWidth, topHeight);
        }

    }

    public void setDrawable(Drawable drawable) {
        // Targets the top slot, as setDrawableTop(int) does.
        this.topDrawable = drawable;
        invalidate(); //重新绘制
    }

    public void setDrawableLeft(Drawable drawable) {
        this.leftDrawable = drawable;
        invalidate();
    }

    public void setDrawableRight(Drawable drawable) {
        this.rightDrawable = drawable;
        invalidate();
    }

    public void setDrawableTop(int resId) {
        // An unknown id makes getDrawable throw Resources.NotFoundException.
        this.topDrawable = context.getResources().getDrawable(resId);
        invalidate();
    }

    public void setDrawableLeft(int resId) {
        this.leftDrawable = context.getResources().getDrawable(resId);
        invalidate();
    }

    public void setDrawableRight(int resId) {
        this.rightDrawable = context.getResources().getDrawable(resId);
        invalidate();
    }

}
