/*
 * Renders an editable text whose look is chosen by styleMode. Mode 1 draws normally with a black
 * 1dp glow. Mode 2 redraws the text with a horizontal gradient. Mode 3 draws an offset solid copy,
 * then a vertical-gradient copy on top. Mode 4 uses the configured shadow color and radius. Any
 * other value draws normally. Modes 2 and 3 build a LinearGradient from colors, positions and mode
 * on every frame, so those setters must be called first. Modes 2 and 3 also skip super.onDraw, so
 * only the StaticLayout text is drawn.
 */
package vchat.faceme.message.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.kevin.core.utils.DensityUtil;

public class FaceEditText extends AppCompatEditText {
    private LinearGradient gradient;
    private int shadowOffset = 0;
    private int shadowBlur = 0;
    private int shadowColor;
    private int viewWidth = 0;
    private int viewHeight = 0;
    private int[] colors;
    private float[] positions;
    private Shader.TileMode mode;
    private int styleMode = 1;
    private int shadowRadius;

    public FaceEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initShadowSize(context);
    }

    public FaceEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initShadowSize(context);
    }

    private void initShadowSize(Context context) {
        // The 3dp shadow offset and 1dp blur are converted to pixels for the screen density.
        shadowOffset = DensityUtil.dp2px(context, 3);
        shadowBlur = DensityUtil.dp2px(context, 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        if (styleMode == 1) {
            // A shadow layer with zero offsets draws an even glow around the glyphs.
            setShadowLayer(shadowBlur, 0, 0, Color.parseColor("#000000"));
            super.onDraw(canvas);
        } else if (styleMode == 2) {
            // The gradient runs from x = 0 to the view width. colors needs at least two entries;
            // null positions spaces them evenly.
            gradient = new LinearGradient(0, 0, viewWidth, 0, colors, positions, mode);
            TextPaint textPaint = new TextPaint(getPaint());
            textPaint.setShader(gradient);
            // The text is laid out centered within the view width and drawn at the canvas origin,
            // so the view's padding is not applied.
            StaticLayout staticLayout = new StaticLayout(getText().toString(), textPaint, viewWidth, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, true);
            staticLayout.draw(canvas);
        } else if (styleMode == 3) {
            TextPaint textPaint = new TextPaint(getPaint());
            // The copy of the paint has a near-zero blur, so the first layer reads as a sharp
            // solid copy offset 3dp down and right.
            textPaint.setShadowLayer(0.01F, shadowOffset, shadowOffset, 0xff7834dc);
            StaticLayout staticLayout = new StaticLayout(getText().toString(), textPaint, viewWidth, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, true);
            staticLayout.draw(canvas);
            canvas.save();
            // The gradient runs vertically over the view height. This layer is drawn last, so only
            // the offset part of the first layer shows around it.
            gradient = new LinearGradient(0, 0, 0, viewHeight, colors, positions, mode);
            TextPaint textPaint2 = new TextPaint(getPaint());
            textPaint2.setShader(gradient);
            StaticLayout staticLayout2 = new StaticLayout(getText().toString(), textPaint2, viewWidth, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, true);
            staticLayout2.draw(canvas);
            canvas.restore();
        } else if (styleMode == 4) {
            // Both values default to 0, and a zero radius leaves the glyphs without a shadow.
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

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public void setShadowRadius(int shadowRadius) {
        this.shadowRadius = shadowRadius;
    }

    /**
     * Choosing mode 2 clears positions so its colors are spaced evenly. Positions set earlier must
     * be set again after this call.
     */
    public void setStyleMode(int styleMode) {
        this.styleMode = styleMode;
        if (styleMode == 2) {
            this.positions = null;
        }
    }
}
