/*
 * Draws a shadow behind its children, shaped as a rectangle, rounded rectangle or circle, using a
 * transparent paint with a shadow layer. Styled attributes set the color, blur radius, offsets,
 * the sides that get room (bit flags) and the shape. onMeasure uses them to compute the shadow
 * rectangle and pads the layout inward, and onDraw paints into that rectangle.
 */
package vchat.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import vchat.common.R;

public class ShadowLayout extends RelativeLayout {

    private Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF shadowRect = new RectF();
    private int shadowColor = 0x00000000;
    private float shadowRadius = 0;
    private float shadowDx = 0;
    private float shadowDy = 0;
    /**
     * Bit flags: 0x0001 left, 0x0010 top, 0x0100 right, 0x1000 bottom; the default reserves space
     * on all four sides.
     */
    private int shadowSide = 0x1111;
    private float shadowShapeRadius = 0;
    /**
     * 0x1 draws a rectangle (rounded when shadowShapeRadius is non-zero), 0x10 a circle; any other
     * value draws nothing.
     */
    private int shadowShape = 0x1;

    public ShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    private float dpToPx(float dipValue) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Adds 0.5 before later int truncation; at density 2, dpToPx(5) gives 10.5.
        return dipValue * scale + 0.5f;
    }

    private void initAttributes(AttributeSet attrs) {
        // The shadow layer is drawn through the software pipeline, and setWillNotDraw(false) is
        // needed because a ViewGroup skips onDraw by default.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setWillNotDraw(false);

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ShadowLayout);

        if (a != null) {
            shadowColor = a.getColor(R.styleable.ShadowLayout_shadowColor, getContext().getResources().getColor(android.R.color.black));
            shadowRadius = a.getDimension(R.styleable.ShadowLayout_shadowRadius, dpToPx(0f));
            shadowDx = a.getDimension(R.styleable.ShadowLayout_shadowDx, dpToPx(0f));
            shadowDy = a.getDimension(R.styleable.ShadowLayout_shadowDy, dpToPx(0f));
            shadowSide = a.getInt(R.styleable.ShadowLayout_shadowSide, 0x1111);
            shadowShape = a.getInt(R.styleable.ShadowLayout_shadowShape, 0x1);
            shadowShapeRadius = a.getDimension(R.styleable.ShadowLayout_shadowShapeRad, dpToPx(0));
            a.recycle();
        }

        updatePaint();
    }

    private void updatePaint() {
        shadowPaint.reset();
        shadowPaint.setAntiAlias(true);
        // The fill is fully transparent, so only the shadow cast by setShadowLayer shows.
        shadowPaint.setColor(0x00000000);
        shadowPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Rebuilt on every draw, so setShadowColor and setShadowRadius take effect on the next
        // frame.
        updatePaint();
        if (shadowShapeRadius != 0 && shadowShape == 0x1) {
            // onDraw runs before the children are dispatched, so the shadow sits beneath them.
            canvas.drawRoundRect(shadowRect, shadowShapeRadius, shadowShapeRadius, shadowPaint);
        } else {
            if (shadowShape == 0x1) {
                canvas.drawRect(shadowRect, shadowPaint);
            } else if (shadowShape == 0x10) {
                canvas.drawCircle(shadowRect.centerX(), shadowRect.centerY(),
                        Math.min(shadowRect.width(), shadowRect.height()) / 2, shadowPaint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        float defaultShadowPadding = dpToPx(5);
        // With shadowRadius 8 px at density 2, this is 8 + 10.5 = 18.5, giving 18 px of padding on
        // each flagged side.
        float spacePadding = shadowRadius + defaultShadowPadding;
        float left = 0.0f;
        float top = 0.0f;
        float right = getMeasuredWidth();
        float bottom = getMeasuredHeight();
        int paddingLeft = 0;
        int paddingTop = 0;
        int paddingRight = 0;
        int paddingBottom = 0;
        getWidth();

        if ((shadowSide & 0x0001) == 0x0001) {
            left = spacePadding;
            paddingLeft = (int) spacePadding;
        }
        if ((shadowSide & 0x0010) == 0x0010) {
            top = spacePadding;
            paddingTop = (int) spacePadding;
        }
        if ((shadowSide & 0x0100) == 0x0100) {
            right = getMeasuredWidth() - spacePadding;
            paddingRight = (int) spacePadding;
        }
        if ((shadowSide & 0x1000) == 0x1000) {
            bottom = getMeasuredHeight() - spacePadding;
            paddingBottom = (int) spacePadding;

        }
        // Offsets only shrink the right and bottom edges; for example, shadowDy 4 moves the bottom
        // up by 4 and adds 4 to the bottom padding.
        if (shadowDy != 0) {
            bottom -= shadowDy;
            paddingBottom += (int) shadowDy;
        }
        if (shadowDx != 0) {
            right -= shadowDx;
            paddingRight += (int) shadowDx;
        }
        shadowRect.left = left;
        shadowRect.top = top;
        shadowRect.right = right;
        shadowRect.bottom = bottom;

        // The padding insets the children inside the shadow rectangle.
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    public void setShadowColor(int color) {
        shadowColor = color;
        // The radius and color feed into the padding, so a layout pass is requested as well as a
        // redraw.
        requestLayout();
        postInvalidate();
    }

    public void setShadowRadius(float radius) {
        shadowRadius = radius;
        requestLayout();
        postInvalidate();
    }
}
