/*
 * Shows a picture fitted to the view with a crop window over it. The window's four sides live in
 * the Edge constants, not in this view, so every method here reads and writes those shared
 * positions. Setting the picture, setting the ratio or resizing the view calls layoutWindow, which
 * computes imageRect and a starting window. ACTION_DOWN picks the touched handle, and each
 * ACTION_MOVE passes through moveWindow, which either moves the window or resizes it with
 * resizeCorner or resizeSide. getCroppedBitmap maps the window back through imageRect into the
 * bitmap's pixels.
 */
package vchat.common.photoprocess.crop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import vchat.common.photoprocess.crop.edge.CatchEdgeUtil;
import vchat.common.photoprocess.crop.edge.Edge;
import vchat.common.photoprocess.crop.handle.CropWindowEdgeSelector;

/**
 * Shows a picture fitted to the view with a crop window over it. Dragging a corner or an edge
 * resizes the window, dragging inside moves it; with an aspect ratio set the window keeps it.
 */
public class CropImageView extends View {
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint shadePaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Where the fitted picture is drawn, in view coordinates. Every move and resize is clamped to
     * this rectangle.
     */
    private final RectF imageRect = new RectF();
    /**
     * Filled on ACTION_DOWN by CatchEdgeUtil.calculateEdgeOffset. It is added to each move's
     * coordinates before the window is changed.
     */
    private final PointF touchOffset = new PointF();
    /**
     * The touch distance, 24dp, within which a handle counts as touched.
     */
    private final float handleRadius;

    private Bitmap bitmap;
    private float aspectRatio;
    /**
     * The handle being dragged. It is null when no drag is in progress.
     */
    private CropWindowEdgeSelector selector;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        handleRadius = 24 * density;
        shadePaint.setColor(0x99000000);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        layoutWindow();
        invalidate();
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        layoutWindow();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutWindow();
    }

    /**
     * Fits the picture in the view and starts with the largest centred window it allows.
     */
    private void layoutWindow() {
        // Before the first layout the view has no size. onSizeChanged calls this again once it
        // does.
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Uses one scale for both axes, so the aspect is kept and the picture is centred with bars
        // on one axis. For example, a 2000x1000 bitmap in a 1080x1920 view gives scale min(0.54,
        // 1.92) = 0.54, so imageRect is (0, 690, 1080, 1230).
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float w = bitmap.getWidth() * scale;
        float h = bitmap.getHeight() * scale;
        imageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        float windowW = w;
        float windowH = h;
        // Narrows whichever side is too long for the ratio. With the picture above and ratio 1,
        // 1080/540 = 2 > 1, so windowW becomes 540 and the window is (270, 690, 810, 1230).
        if (aspectRatio > 0) {
            if (w / h > aspectRatio) {
                windowW = h * aspectRatio;
            } else {
                windowH = w / aspectRatio;
            }
        }
        Edge.LEFT.setPosition(imageRect.centerX() - windowW / 2);
        Edge.RIGHT.setPosition(imageRect.centerX() + windowW / 2);
        Edge.TOP.setPosition(imageRect.centerY() - windowH / 2);
        Edge.BOTTOM.setPosition(imageRect.centerY() + windowH / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, null, imageRect, bitmapPaint);
        float l = Edge.LEFT.getPosition();
        float t = Edge.TOP.getPosition();
        float r = Edge.RIGHT.getPosition();
        float b = Edge.BOTTOM.getPosition();
        // Four shade strips: full width above and below the window, then left and right between
        // its top and bottom, so the strips never overlap. This leaves the window itself unshaded.
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, t, shadePaint);
        canvas.drawRect(imageRect.left, b, imageRect.right, imageRect.bottom, shadePaint);
        canvas.drawRect(imageRect.left, t, l, b, shadePaint);
        canvas.drawRect(r, t, imageRect.right, b, shadePaint);
        canvas.drawRect(l, t, r, b, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                selector = CatchEdgeUtil.getTouchedHandle(event.getX(), event.getY(), Edge.LEFT.getPosition(),
                        Edge.TOP.getPosition(), Edge.RIGHT.getPosition(), Edge.BOTTOM.getPosition(), handleRadius);
                // Returning false on ACTION_DOWN means the view gets no further events for this
                // gesture.
                if (selector == null) {
                    return false;
                }
                CatchEdgeUtil.calculateEdgeOffset(selector, event.getX(), event.getY(), Edge.LEFT.getPosition(),
                        Edge.TOP.getPosition(), Edge.RIGHT.getPosition(), Edge.BOTTOM.getPosition(), touchOffset);
                // Keeps a parent, such as a scrolling container, from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (selector != null) {
                    moveWindow(event.getX() + touchOffset.x, event.getY() + touchOffset.y);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                selector = null;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveWindow(float x, float y) {
        switch (selector) {
            case CENTER:
                // dx and dy are the distance from the window's current centre to the touch. They
                // are clamped so that no side crosses imageRect. For example, with the picture
                // 0..1080 wide and the window 270..810, a move to 900 gives dx 360, which is cut
                // to 1080 - 810 = 270, so the window ends at 540..1080.
                float dx = x - (Edge.LEFT.getPosition() + Edge.RIGHT.getPosition()) / 2;
                float dy = y - (Edge.TOP.getPosition() + Edge.BOTTOM.getPosition()) / 2;
                dx = Math.max(imageRect.left - Edge.LEFT.getPosition(), Math.min(dx, imageRect.right - Edge.RIGHT.getPosition()));
                dy = Math.max(imageRect.top - Edge.TOP.getPosition(), Math.min(dy, imageRect.bottom - Edge.BOTTOM.getPosition()));
                Edge.LEFT.offset(dx);
                Edge.RIGHT.offset(dx);
                Edge.TOP.offset(dy);
                Edge.BOTTOM.offset(dy);
                break;
            case TOP_LEFT:
                resizeCorner(Edge.LEFT, Edge.TOP, x, y);
                break;
            case TOP_RIGHT:
                resizeCorner(Edge.RIGHT, Edge.TOP, x, y);
                break;
            case BOTTOM_LEFT:
                resizeCorner(Edge.LEFT, Edge.BOTTOM, x, y);
                break;
            case BOTTOM_RIGHT:
                resizeCorner(Edge.RIGHT, Edge.BOTTOM, x, y);
                break;
            default:
                // The corners and CENTER are handled above, so only the four sides reach this
                // branch. Any value other than LEFT, RIGHT or TOP is treated as BOTTOM.
                resizeSide(selector == CropWindowEdgeSelector.LEFT ? Edge.LEFT
                        : selector == CropWindowEdgeSelector.RIGHT ? Edge.RIGHT
                        : selector == CropWindowEdgeSelector.TOP ? Edge.TOP : Edge.BOTTOM, x, y);
                break;
        }
    }

    /**
     * Moves one corner; with a ratio the height follows the width, both shrunk to stay inside the
     * picture.
     */
    private void resizeCorner(Edge horizontal, Edge vertical, float x, float y) {
        // Both edges first follow the touch through updateEdge. With a ratio, the vertical edge is
        // then recomputed from the window's width.
        horizontal.updateEdge(x, y, imageRect);
        vertical.updateEdge(x, y, imageRect);
        if (aspectRatio > 0) {
            Edge fixedVertical = vertical == Edge.TOP ? Edge.BOTTOM : Edge.TOP;
            float height = Edge.getWidth() / aspectRatio;
            // room is the space between the edge that stays put and the picture's border on the
            // dragged side.
            float room = vertical == Edge.TOP ? fixedVertical.getPosition() - imageRect.top
                    : imageRect.bottom - fixedVertical.getPosition();
            // If the height the ratio asks for doesn't fit, it is capped and the width is
            // recomputed from it. For example, with ratio 1, bottom fixed at 1230 and top border
            // 690, room is 540. A width of 600 wants height 600, so both become 540, and with
            // RIGHT at 810 the left edge moves to 270.
            if (height > room) {
                height = room;
                Edge fixedHorizontal = horizontal == Edge.LEFT ? Edge.RIGHT : Edge.LEFT;
                float width = height * aspectRatio;
                horizontal.setPosition(horizontal == Edge.LEFT ? fixedHorizontal.getPosition() - width
                        : fixedHorizontal.getPosition() + width);
            }
            vertical.setPosition(vertical == Edge.TOP ? fixedVertical.getPosition() - height
                    : fixedVertical.getPosition() + height);
        }
    }

    /**
     * Moves one side; with a ratio the other two sides grow or shrink around the middle.
     */
    private void resizeSide(Edge edge, float x, float y) {
        edge.updateEdge(x, y, imageRect);
        if (aspectRatio <= 0) {
            return;
        }
        boolean horizontal = edge == Edge.LEFT || edge == Edge.RIGHT;
        if (horizontal) {
            // Dragging a left or right side sets the height from the new width, capped at the
            // picture's height. The height is centred on the window's current middle, but pushed
            // back so it stays inside imageRect.
            float height = Math.min(Edge.getWidth() / aspectRatio, imageRect.height());
            float center = Math.max(imageRect.top + height / 2, Math.min(imageRect.bottom - height / 2,
                    (Edge.TOP.getPosition() + Edge.BOTTOM.getPosition()) / 2));
            Edge.TOP.setPosition(center - height / 2);
            Edge.BOTTOM.setPosition(center + height / 2);
            Edge other = edge == Edge.LEFT ? Edge.RIGHT : Edge.LEFT;
            float width = height * aspectRatio;
            // The width is recomputed from the possibly capped height, and the dragged side is
            // placed that far from the opposite side. For example, with ratio 1 and a picture 540
            // high, dragging the width out to 700 leaves both sides at 540.
            edge.setPosition(edge == Edge.LEFT ? other.getPosition() - width : other.getPosition() + width);
        } else {
            // This is the same as the branch above with the axes swapped: a top or bottom drag
            // sets the width from the height, capped at the picture's width.
            float width = Math.min(Edge.getHeight() * aspectRatio, imageRect.width());
            float center = Math.max(imageRect.left + width / 2, Math.min(imageRect.right - width / 2,
                    (Edge.LEFT.getPosition() + Edge.RIGHT.getPosition()) / 2));
            Edge.LEFT.setPosition(center - width / 2);
            Edge.RIGHT.setPosition(center + width / 2);
            Edge other = edge == Edge.TOP ? Edge.BOTTOM : Edge.TOP;
            float height = width / aspectRatio;
            edge.setPosition(edge == Edge.TOP ? other.getPosition() - height : other.getPosition() + height);
        }
    }

    /**
     * The part of the picture under the crop window, in the picture's own pixels; with a ratio the
     * result has it exactly.
     */
    public Bitmap getCroppedBitmap() {
        // An empty imageRect means the window was never laid out, and the scale below would divide
        // by zero.
        if (bitmap == null || imageRect.width() == 0) {
            return null;
        }
        // Bitmap pixels per view pixel. One value serves both axes because layoutWindow fits
        // uniformly. For example, 2000 / 1080 ≈ 1.852, so a window left edge at 270 becomes x =
        // 500.
        float scale = bitmap.getWidth() / imageRect.width();
        int x = Math.max(0, Math.round((Edge.LEFT.getPosition() - imageRect.left) * scale));
        int y = Math.max(0, Math.round((Edge.TOP.getPosition() - imageRect.top) * scale));
        // Rounding can push the area past the bitmap's right or bottom edge, so the width and
        // height are cut to what remains after x and y.
        int w = Math.min(bitmap.getWidth() - x, Math.round(Edge.getWidth() * scale));
        int h = Math.min(bitmap.getHeight() - y, Math.round(Edge.getHeight() * scale));
        if (aspectRatio > 0) {
            // Rounding can also leave w:h slightly off the ratio. The side that fits is kept, and
            // the other is derived from it, so the result never grows beyond the clamped area.
            if (Math.round(w / aspectRatio) <= h) {
                h = Math.round(w / aspectRatio);
            } else {
                w = Math.round(h * aspectRatio);
            }
        }
        // At least 1 pixel on each side, since createBitmap rejects a width or height of 0.
        return Bitmap.createBitmap(bitmap, x, y, Math.max(1, w), Math.max(1, h));
    }
}
