/*
 * Draws a vertical list of strings with one row centred as the selection. All motion is held in
 * totalScrollY, in pixels, relative to initPosition. Drags add to it in onTouchEvent, and a fling
 * schedules InertiaTimerTask every 20 ms on a single-thread executor. settle rounds the scroll to
 * a whole row, onDraw turns it into rows, and getSelectedItem turns it into an index, wrapping
 * when isLoop is set. The executor is shut down on detach and replaced on the next attach.
 */
package vchat.common.widget.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * A wheel of text items: dragged or flung, it scrolls (InertiaTimerTask slows a fling step by
 * step) and comes to rest with the nearest item in the middle, the selected one.
 */
public class LoopView extends View {

    private static final int VISIBLE_ITEMS = 5;

    /** 1000 redraws after a step, 2000 settles on the nearest item. */
    final Handler handler = new Handler(Looper.getMainLooper()) {
        // Bound to the main looper, so messages sent from any thread run invalidate and settle on
        // the UI thread.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1000) {
                invalidate();
            } else if (msg.what == 2000) {
                settle();
            }
        }
    };

    List<String> items = new ArrayList<>();
    boolean isLoop;
    float spacingMultiplier = 2.0F;
    int textHeight;
    int initPosition;
    /**
     * Pixels scrolled since the last reset; a positive value moves later items up. setItems and
     * setInitPosition reset it to 0, which puts the row at initPosition back in the middle.
     */
    int totalScrollY;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private ScheduledFuture<?> future;
    private final GestureDetector gestureDetector;
    private float lastY;

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
        Rect bounds = new Rect();
        paint.getTextBounds("0", 0, 1, bounds);
        // The height of "0" at 16 sp is the unit for the row height, e.g. 20 px times
        // spacingMultiplier 2.0 gives 40 px rows.
        textHeight = bounds.height();
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                stopScroll();
                // Any running fling is cancelled first, so only one inertia task runs; it starts
                // at once and repeats with 20 ms between runs.
                future = executor.scheduleWithFixedDelay(new InertiaTimerTask(LoopView.this, velocityY), 0, 20, TimeUnit.MILLISECONDS);
                return true;
            }
        });
    }

    public void setItems(List<String> items) {
        // A copy is kept, so later changes to the caller's list do not reach the wheel.
        this.items = new ArrayList<>(items);
        totalScrollY = 0;
        invalidate();
    }

    public void setInitPosition(int initPosition) {
        this.initPosition = initPosition;
        totalScrollY = 0;
        invalidate();
    }

    public void setLoop(boolean loop) {
        isLoop = loop;
    }

    public int getSelectedItem() {
        if (items.isEmpty()) {
            return -1;
        }
        // Rounds the scroll to whole rows. Example: 40 px rows, totalScrollY 90, initPosition 3
        // and 5 items. Here 2.25 rounds to 2, giving 5, which wraps to 0 when looping and clamps
        // to 4 otherwise.
        int offset = Math.round(totalScrollY / itemHeight());
        if (!isLoop) {
            return Math.max(0, Math.min(items.size() - 1, initPosition + offset));
        }
        return Math.floorMod(initPosition + offset, items.size());
    }

    void stopScroll() {
        if (future != null && !future.isCancelled()) {
            // cancel(true) also interrupts a run in progress.
            future.cancel(true);
            future = null;
        }
    }

    private float itemHeight() {
        return spacingMultiplier * textHeight;
    }

    /** Scrolls to the item nearest the middle. */
    private void settle() {
        float h = itemHeight();
        // Snaps to the nearest multiple of the row height, e.g. 90 px with 40 px rows becomes 80,
        // and -50 becomes -40.
        totalScrollY = Math.round(Math.round(totalScrollY / h) * h);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Five rows, e.g. 200 px for 40 px rows, unless the parent's spec allows less.
        int height = (int) (itemHeight() * VISIBLE_ITEMS);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (items.isEmpty()) {
            return;
        }
        float h = itemHeight();
        // floor keeps shift in [0, h) for negative scroll too, e.g. -50 with h 40 gives first -2
        // and shift 30.
        int first = (int) Math.floor(totalScrollY / h);
        float shift = totalScrollY - first * h;
        float middle = getHeight() / 2F;
        // Runs i from -3 to 3: the five visible rows plus one partly visible row at each end.
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int index = initPosition + first + i;
            if (isLoop) {
                index = Math.floorMod(index, items.size());
            } else if (index < 0 || index >= items.size()) {
                continue;
            }
            String text = items.get(index);
            // Adding half the digit height centres the text's body on its row; with shift 10, the
            // middle row is drawn 10 px above the centre.
            float y = middle + i * h - shift + textHeight / 2F;
            canvas.drawText(text, (getWidth() - paint.measureText(text)) / 2F, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A fling ends here without settle; the inertia task scheduled in onFling runs instead.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopScroll();
                lastY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Uses raw screen coordinates: moving the finger up makes the difference positive
                // and scrolls later items up. The int cast drops the fraction of each step.
                totalScrollY += (int) (lastY - event.getRawY());
                lastY = event.getRawY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settle();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A shut-down executor rejects new tasks, so a fresh one is made when the view comes back.
        if (executor.isShutdown()) {
            executor = Executors.newSingleThreadScheduledExecutor();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopScroll();
        executor.shutdownNow();
        super.onDetachedFromWindow();
    }
}
