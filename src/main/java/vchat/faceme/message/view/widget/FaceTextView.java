/*
 * Renders text whose look is chosen by styleMode. Modes 1 and any unknown value draw normally.
 * Mode 2 draws the text with a horizontal gradient. Mode 3 draws an offset solid copy, then a
 * vertical-gradient copy over it. Mode 4 applies the configured shadow color and radius. Modes 2
 * and 3 build their LinearGradient from the setter values on every frame, so colors must be set
 * first, and they skip super.onDraw in favor of a centered StaticLayout. Unlike FaceEditText,
 * setStyleMode here keeps any positions already set.
 */
package vchat.faceme.message.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.kevin.core.utils.DensityUtil;

public class FaceTextView extends AppCompatTextView {
    private LinearGradient gradient;
    private int viewWidth = 0;
    private int viewHeight = 0;
    private int[] colors;
    private float[] positions;
    private Shader.TileMode mode;
    private int styleMode = 1;
    private int shadowOffset = 0;
    private int shadowColor;
    private int shadowRadius;
    private int translateY;

    public FaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDimens(context);
    }

    public FaceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDimens(context);
    }

    private void initDimens(Context context) {
        // Half of 12dp, so the custom-drawn text shifts down by about 6dp; at density 2.0 that is
        // 24 / 2 = 12 px.
        translateY = DensityUtil.dp2px(context, 12) / 2;
        // The 4dp offset is used for the solid copy in mode 3.
        shadowOffset = DensityUtil.dp2px(context, 4);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        if (styleMode == 1) {
            super.onDraw(canvas);
        } else if (styleMode == 2) {
            // colors needs at least two entries; null positions spaces them evenly across the
            // width.
            gradient = new LinearGradient(0, 0, viewWidth, 0, colors, positions, mode);
            TextPaint textPaint = new TextPaint(getPaint());
            textPaint.setShader(gradient);
            StaticLayout staticLayout = new StaticLayout(getText().toString(), textPaint, viewWidth, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, true);
            // The shift moves the text down so the self-drawn text sits lower than the origin
            // where it would otherwise be drawn.
            canvas.translate(0, translateY);
            staticLayout.draw(canvas);
        } else if (styleMode == 3) {
            TextPaint textPaint = new TextPaint(getPaint());
            // A near-zero blur makes the first layer a sharp copy offset 4dp down and right.
            textPaint.setShadowLayer(0.01F, shadowOffset, shadowOffset, 0xff7834dc);
            StaticLayout staticLayout = new StaticLayout(getText().toString(), textPaint, viewWidth, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, true);
            canvas.translate(0, translateY);
            staticLayout.draw(canvas);
            // This gradient is drawn after the translate, so both layers share the same shift and
            // stay aligned apart from the shadow offset.
            gradient = new LinearGradient(0, 0, 0, viewHeight, colors, positions, mode);
            TextPaint textPaint2 = new TextPaint(getPaint());
            textPaint2.setShader(gradient);
            StaticLayout staticLayout2 = new StaticLayout(getText().toString(), textPaint2, viewWidth, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, true);
            staticLayout2.draw(canvas);
        } else if (styleMode == 4) {
            // Zero radius, the default, leaves the glyphs without a shadow.
            setShadowLayer(shadowRadius, 0, 0, shadowColor);
            super.onDraw(canvas);
        } else {
            super.onDraw(canvas);
        }
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public void setMode(Shader.TileMode mode) {
        this.mode = mode;
    }

    public void setPositions(float[] positions) {
        this.positions = positions;
    }

    public void setShadowColor(int color) {
        this.shadowColor = color;
    }

    public void setShadowRadius(int radius) {
        this.shadowRadius = radius;
    }

    public void setStyleMode(int styleMode) {
        this.styleMode = styleMode;
    }
}
