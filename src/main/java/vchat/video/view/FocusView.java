/*
 * Turns a tap into a camera-style focus point. It draws a pulsing marker there for about half a
 * second and maps a square around the point into a -1000..1000 space. onTouchEvent records the
 * point on ACTION_DOWN, but only inside a vertical band. It sets moved once the finger strays more
 * than 30dp. On a nearby ACTION_UP it stamps lastFocusTimeMillis, invalidates the view and
 * notifies the tap listener. onDraw reads these fields to draw the marker, and getRect converts
 * the stored point. Raw events also go to the padding listener while paddingGesture is true.
 */
package vchat.video.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.Nullable;

import vchat.video.R;

public class FocusView extends View {

    /**
     * Receives raw touch events, but only for gestures where paddingGesture was true at
     * ACTION_DOWN.
     */
    private OnPaddingTouchConfigListener onTouchConfigListener = null;

    /**
     * Gets the tap position on an ACTION_UP that ends a gesture without a move.
     */
    private OnTouchConfigListener listener = null;
    /**
     * Defaults to false, so no marker is drawn until setCanFocus(true); setting it does not redraw
     * by itself.
     */
    private boolean mCanFocus = false;
    private final Rect mFocusRect = new Rect();
    /**
     * Kept as a single instance so removeCallbacks in onDraw can cancel the redraw queued by
     * postDelayed.
     */
    private final Runnable invalidateRunnable = this::invalidate;
    /**
     * 判断显示对焦的时间戳
     */
    private long lastFocusTimeMillis = 0;
    /**
     * Time of the last onTouchAt call; gestures that start within 500ms of it are withheld from
     * the padding listener.
     */
    private long listenerTime = 0;
    /**
     * Last accepted tap point in view coordinates; a DOWN outside the band leaves the previous
     * point in place.
     */
    private int mTouAtX = 0, mTouAtY = 0;
    /**
     * Its parity picks the marker size for each frame; it is never reset, so a new tap may start
     * on either size.
     */
    private int count = 0;

    /**
     * Starts true so nothing is drawn before the first ACTION_DOWN.
     */
    private boolean moved = true;

    private boolean paddingGesture = true;

    public FocusView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FocusView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Rounds to the nearest pixel, e.g. 30dp at density 2.75 gives 82.5 + 0.5, which truncates to
     * 83.
     */
    private int dpToPx(float dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Builds a 200px square centred on (x, y), offsets it by each View ancestor's left/top, then
     * scales it against this view's measured size. For example, width 1080 and x 540 with no
     * offset give left 440 → 440*2000/1080 - 1000 = -186 and right 640 → 185.
     */
    private Rect calculateFocusArea(int x, int y) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        Rect afRect;

        int focusAreaSize = 200;

        int areaLeft;
        int areaRight;
        int areaTop;
        int areaBottom;

        areaLeft = x - (focusAreaSize >> 1);
        areaRight = areaLeft + focusAreaSize;

        areaTop = y - (focusAreaSize >> 1);
        areaBottom = areaTop + focusAreaSize;


        afRect = new Rect(areaLeft, areaTop, areaRight, areaBottom);


        // Walks up while the parent is a View, adding its position each time; right and bottom are
        // recomputed so the square stays 200px.
        ViewParent root = getParent();
        while (root instanceof View) {
            View rootView = (View) root;
            root = root.getParent();

            afRect.left += rootView.getLeft();
            afRect.top += rootView.getTop();

            afRect.right = afRect.left + focusAreaSize;
            afRect.bottom = afRect.top + focusAreaSize;
        }

        int leftF = (afRect.left * 2000 / width) - 1000;
        int topF = (afRect.top * 2000 / height) - 1000;
        int rightF = (afRect.right * 2000 / width) - 1000;
        int bottomF = (afRect.bottom * 2000 / height) - 1000;

        // Only the outer edges are clamped: left and top to -1000, right and bottom to 1000.
        if (leftF < -1000) leftF = -1000;

        if (rightF > 1000) rightF = 1000;

        if (topF < -1000) topF = -1000;

        if (bottomF > 1000) bottomF = 1000;
        return new Rect(leftF, topF, rightF, bottomF);
    }

    private boolean isCanFocus() {
        return mCanFocus;
    }

    public Rect getRect() {
        return calculateFocusArea(mTouAtX, mTouAtY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws only when focus is enabled, no move happened since the last DOWN, and the last
        // tap's UP was under 500ms ago.
        if (isCanFocus() && !moved && (System.currentTimeMillis() - lastFocusTimeMillis) < 500) {

            Drawable d = getResources().getDrawable(R.drawable.ic_focus);

            // The size alternates between frames. An odd count draws 40dp and redraws 20ms later.
            // An even count draws 50dp and redraws after 501ms, which is past the window, so that
            // frame draws nothing and the marker disappears.
            this.count++;
            if (this.count % 2 == 0) {
                int size = dpToPx(50);
                mFocusRect.left = mTouAtX - (size / 2);
                mFocusRect.top = mTouAtY - (size / 2);
                mFocusRect.right = mFocusRect.left + size;
                mFocusRect.bottom = mFocusRect.top + size;
                d.setBounds(mFocusRect);
                d.draw(canvas);
                postDelayed(invalidateRunnable, 501);
            } else {
                // Cancels any 501ms redraw still pending from an earlier cycle.
                removeCallbacks(invalidateRunnable);
                int size = dpToPx(40);
                mFocusRect.left = mTouAtX - (size / 2);
                mFocusRect.top = mTouAtY - (size / 2);
                mFocusRect.right = mFocusRect.left + size;
                mFocusRect.bottom = mFocusRect.top + size;
                d.setBounds(mFocusRect);
                d.draw(canvas);
                postInvalidateDelayed(20);
            }
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A gesture that starts within 500ms after a focus tap was reported is withheld from the
        // padding listener as a whole, so it never receives a partial sequence.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            paddingGesture = System.currentTimeMillis() - listenerTime > 500;
        }
        if (paddingGesture) {
            if (this.onTouchConfigListener != null) {
                this.onTouchConfigListener.onPaddingTouch(event);
            }
        }
        // The band is a square, one view-width tall, centred vertically and raised 70dp. For
        // example, height 2000, width 1080 and density 3 give start = 460 - 210 = 250, so y must
        // be in (250, 1330].
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int contentWidth = this.getMeasuredWidth();
            int contentHeight = this.getMeasuredHeight();
            int start = (contentHeight - contentWidth) / 2 - dpToPx(70);
            if (event.getY() > start && event.getY() <= (start + contentWidth)) {
                mTouAtX = (int) event.getX();
                mTouAtY = (int) event.getY();
            }
            // Reset on every DOWN, even one outside the band.
            moved = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Measured from the stored point, which may belong to an earlier tap if this DOWN fell
            // outside the band.
            float x = Math.abs(mTouAtX - event.getX());
            float y = Math.abs(mTouAtY - event.getY());
            if (x > dpToPx(30) || y > dpToPx(30)) {
                moved = true;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            float value = dpToPx(30);
            // The marker time is stamped even after a move, but onDraw and the listener both
            // require !moved.
            if (Math.abs(mTouAtX - event.getX()) < value && Math.abs(mTouAtY - event.getY()) < value) {
                lastFocusTimeMillis = System.currentTimeMillis();
                invalidate();
                if (!moved && null != this.listener) {
                    this.listener.onTouchAt(event.getX(), event.getY());
                    this.listenerTime = System.currentTimeMillis();
                }
            }
        }
        // Consumes every event so that MOVE and UP keep arriving.
        return true;
    }

    public void setCanFocus(boolean canFocus) {
        this.mCanFocus = canFocus;
    }

    public void setOnPaddingTouchConfigListener(OnPaddingTouchConfigListener listener) {
        this.onTouchConfigListener = listener;
    }

    public void setOnTouchConfigListener(OnTouchConfigListener listener) {
        this.listener = listener;
    }

    interface OnPaddingTouchConfigListener {
        void onPaddingTouch(MotionEvent event);
    }

    interface OnTouchConfigListener {
        void onTouchAt(float x, float y);
    }
}
