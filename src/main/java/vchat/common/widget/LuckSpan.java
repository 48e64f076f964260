/*
 * Draws a four-sector prize wheel on a SurfaceView and spins it from a background thread.
 * surfaceCreated builds the paints, rectangles and icon bitmaps, then submits the view to a
 * single-thread executor. run redraws about 20 times a second until running is cleared by
 * surfaceDestroyed or release. Each frame paints the background and then the sectors with their
 * labels and icons, and afterwards advances currentAngle by rollRemaining. rollToSector sets a
 * spin speed, startDeceleration makes that speed drop by one degree per frame, and the listener is
 * told when it reaches zero.
 */
package vchat.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.kevin.core.utils.LogUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import vchat.common.R;

/**
 * desc : 幸运大转盘自定义控件
 */

public class LuckSpan extends SurfaceView implements SurfaceHolder.Callback, Runnable{
    private int[] iconRes = new int[]{R.mipmap.icon_call_turn, R.mipmap.icon_cry_turn,R.mipmap.icon_call_turn2,R.mipmap.icon_cry_turn2};
    private String[] labels = new String[]{"1 min free call", "Thanks", "1 min free call", "Thanks"};
    private int[] sectorColors = new int[]{0xfffff3d4, 0xffffdd8b, 0xfffff3d4, 0xffffdd8b};
    private Bitmap background = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_turn_bg);

    private float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());

    private int padding;
    private int sectorCount = 4;

    /**
     * Rotation in degrees of the first sector's start edge. The render thread advances it every
     * frame and startDeceleration resets it; it is never wrapped to 0..360.
     */
    private volatile float currentAngle = 0;
    private double rollRemaining;
    private boolean decelerating;

    private float ringPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12.5f, getResources().getDisplayMetrics());
    private int innerSize;
    private int center;

    RectF outerRect;
    RectF innerRect;

    Paint arcPaint;
    Paint textPaint;
    Paint bgPaint;

    private Bitmap[] iconBitmaps;

    private volatile boolean running;
    private SurfaceHolder holder;
    private Canvas canvas;
    private ExecutorService executor;
    SpanRollListener rollListener;


    public LuckSpan(Context context, AttributeSet attrs) {
        super(context, attrs);
        holder = getHolder();
        holder.addCallback(this);
        setBackgroundColor(Color.argb(0, 0, 0, 0));
        holder.setFormat(PixelFormat.TRANSPARENT);
    }

    private void drawFrame() {
        try {
            canvas = holder.lockCanvas();
            if (canvas != null) {
                drawBackground();
                canvas.drawCircle(center, center, innerSize / 2 -  ringPadding, bgPaint);
                drawSectors();
            }
        } catch (Exception e) {
        } finally {
            // The finally block runs even when lockCanvas returned null, so the canvas is checked
            // before unlocking.
            if (canvas != null) {
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }

    private void drawBackground() {
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(background, null, new RectF(padding / 2, padding / 2, getMeasuredWidth() - padding / 2, getMeasuredHeight() - padding / 2), arcPaint);
    }

    private void drawIcon(float start, Bitmap bitmap) {
        // Each icon is a square with half-side innerSize/7, centred innerSize/4 from the middle
        // along the sector's mid angle. For innerSize 700, start 0 and four sectors, the half-side
        // is 100 and the angle is 45°, so the icon centre is about (center + 123, center + 123).
        int drawSize = innerSize / 7;
        double angle = (start + 360f / sectorCount / 2) * Math.PI / 180;
        int x = (int) (center + (innerSize / 4) * Math.cos(angle));
        int y = (int) (center + (innerSize / 4) * Math.sin(angle));
        RectF rectF = new RectF(x - drawSize, y - drawSize, x + drawSize, y + drawSize);
        canvas.drawBitmap(bitmap, null, rectF, null);
    }

    private void drawSectors() {
        float start = currentAngle;
        float sweepAngle = 360f / sectorCount;
        for (int i = 0; i < sectorCount; i++) {
            arcPaint.setColor(sectorColors[i]);
            canvas.drawArc(innerRect, start, sweepAngle, true, arcPaint);
            drawLabel(start, sweepAngle, labels[i]);
            drawIcon(start, iconBitmaps[i]);
            start += sweepAngle;
        }

        boolean rollEnded = false;
        // Angle and speed change only after drawing, so each frame shows the position from before
        // this step. The lock keeps rollToSector and startDeceleration from altering the speed
        // halfway through the update.
        synchronized (this) {
            currentAngle += rollRemaining;
            if (decelerating) {
                rollRemaining -= 1;
            }
            // This only runs when a deceleration finishes, so onRollEnd fires once per roll.
            if (decelerating && rollRemaining <= 0) {
                rollRemaining = 0;
                decelerating = false;
                rollEnded = true;
            }
        }
        // Called outside the lock, on the render thread rather than the main thread, and always
        // with 0.
        if (rollEnded && rollListener != null) {
            rollListener.onRollEnd(0);
        }
    }

    private void drawLabel(float start, float sweepAngle, String label) {
        Path path = new Path();
        path.addArc(outerRect, start, sweepAngle);
        float labelWidth = textPaint.measureText(label);
        // circlePerimeter is one sector's arc length on a circle of diameter innerSize − 1.2 ×
        // ringPadding, and half of it minus half the text width centres the label. With innerSize
        // 700, ringPadding 30 and four sectors, the arc length is 664π/4 ≈ 521.5, so a 100 px
        // label starts about 210.8 px along the arc.
        double circlePerimeter = (innerSize - 1.2f * ringPadding) * Math.PI / sectorCount;
        float vOffset = (innerSize -  ringPadding) / 15f;
        canvas.drawTextOnPath(label, path, (float) (circlePerimeter / 2 - labelWidth / 2), vOffset, textPaint);
    }

    public synchronized void startDeceleration() {
        currentAngle = 0;
        decelerating = true;
    }

    public synchronized void rollToSector(int sector) {
        // Picks a constant spin speed whose stopping distance lands in the target sector. A speed
        // v that falls by one per frame travels about v(v+1)/2 degrees, and v = (√(1 + 8D) − 1)/2
        // inverts that for a distance D. D ranges from startAngle plus three turns to that plus
        // one sector. For sector 1 of four, D runs from 1260 to 1350 and v from about 49.7 to
        // 51.5. decelerating is cleared, so the wheel keeps this speed until startDeceleration
        // zeroes the angle and begins slowing it.
        float sectorAngle = 360f / sectorCount;
        float startAngle = 180f - sectorAngle * (sector - 1);
        float minRemaining = (float) ((Math.sqrt(1f + 8f * (startAngle + 360f * 3f)) - 1f) / 2f);
        float maxRemaining = (float) ((Math.sqrt(1f + 8f * (sectorAngle + startAngle + 360f * 3f)) - 1f) / 2f);
        rollRemaining = minRemaining + Math.random() * (maxRemaining - minRemaining);
        decelerating = false;
    }

    public void release() {
        setVisibility(GONE);
        running = false;
        if (executor != null && !executor.isShutdown()) {
            LogUtil.logDetailed("===release");
            executor.shutdown();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The view is forced square on its smaller side, and only the left padding is read, then
        // applied to both sides. For 800 × 900 with 20 px padding this gives size 800, innerSize
        // 760 and center 400.
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        padding = getPaddingLeft();
        innerSize = size - 2 * padding;
        center = size / 2;

        setMeasuredDimension(size, size);
    }

    @Override
    public void run() {
        // Each pass draws one frame and then sleeps for the rest of a 50 ms slot, which caps the
        // rate at 20 frames a second. A frame that takes longer than 50 ms is followed by the next
        // one at once.
        while (running) {
            //记录刷新帧率开始时间
            final long startTime = SystemClock.uptimeMillis();
            //绘制界面
            drawFrame();
            //计算当前绘制耗时时长
            final long drawTime = SystemClock.uptimeMillis() - startTime;
            //处理绘帧时长和刷帧频率之间的逻辑
            if (drawTime < 1000/20) {
                SystemClock.sleep(1000/20 - drawTime);
            }
        }
    }

    //设置滚动动画结束后监听
    public void setOnSpanRollListener(SpanRollListener listener) {
        this.rollListener = listener;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setDither(true);

        textPaint = new Paint();
        textPaint.setTextSize(textSize);
        textPaint.setColor(0xffA58453);
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);

        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(0xffDFC89C);

        outerRect = new RectF(ringPadding, ringPadding, innerSize - ringPadding, innerSize - ringPadding);
        innerRect = new RectF(ringPadding, ringPadding, getMeasuredWidth() - ringPadding, getMeasuredWidth() - ringPadding);

        iconBitmaps = new Bitmap[sectorCount];
        for (int i = 0; i < sectorCount; i++) {
            iconBitmaps[i] = BitmapFactory.decodeResource(getResources(), iconRes[i]);
        }

        // running must be true before the task is submitted, or run would see false and exit at
        // once.
        running = true;
        executor = Executors.newSingleThreadExecutor();
        executor.submit(this);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        running = false;
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
        }
    }

    public interface SpanRollListener {
        void onRollEnd(double luck);
    }
}
