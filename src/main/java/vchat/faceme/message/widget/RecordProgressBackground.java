/*
 * Draws a full-size track disc and a solid inner disc whose radius grows from 40% to 50% of the
 * width as progress goes from 0 to 100. Progress and color are set from outside.
 */
package vchat.faceme.message.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * 录制的背景圆
 */
public class RecordProgressBackground extends View {
    private Paint trackPaint = new Paint();
    private Paint progressPaint = new Paint();

    private int size;

    private int progress;

    public RecordProgressBackground(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public RecordProgressBackground(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }


    private void initPaints() {
        trackPaint.setColor(Color.parseColor("#1AFD4109"));
        trackPaint.setAntiAlias(true);

        progressPaint.setColor(Color.parseColor("#FFFD4109"));
        progressPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (size == 0) {
            // Width is cached on the first draw and not updated, so a later resize keeps the old
            // size.
            size = getWidth();
        }
        float half = size / 2f;
        canvas.drawCircle(half, half, half, trackPaint);
        // Radius is size/2.5 plus progress percent of size/10. Example: size 200 and progress 100
        // give 80 + 20 = 100, a full disc.
        canvas.drawCircle(half, half, size / 2.5f + progress / 100f * (size / 10f), progressPaint);
        // Requests another draw each frame, which is how a new progress value shows up;
        // setProgress itself does not invalidate.
        invalidate();
    }

    public void setColor(int color) {
        progressPaint.setColor(color);
    }

    /**
     * 设置录制进度
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }
}
