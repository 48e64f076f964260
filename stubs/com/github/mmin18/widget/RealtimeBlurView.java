// Stand-in for RealtimeBlurView (com.github.mmin18.widget, not served; a RenderScript renderer).
package com.github.mmin18.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * Covers what lies behind it. The stand-in blurs nothing: it draws a plain translucent overlay.
 */
public class RealtimeBlurView extends View {

    private static final int OVERLAY_COLOR = 0xAAEEEEEE;

    public RealtimeBlurView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(OVERLAY_COLOR);
    }
}
