/*
 * Picks one of 23 ordered drawables to show a voice level. setVoice sends values below 20 to the
 * first icon and values above 80 to the last, and spreads the range between them evenly. Both
 * constructors fill the icon table before any call can use it.
 */
package vchat.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import vchat.common.R;

public class VoiceImageView extends AppCompatImageView {

    private int[] voiceIcons;

    public VoiceImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initIcons(context);
    }

    private void initIcons(Context context) {
        voiceIcons = new int[]{
                R.drawable.common_ic_1,
                R.drawable.common_ic_2,
                R.drawable.common_ic_3,
                R.drawable.common_ic_4,
                R.drawable.common_ic_5,
                R.drawable.common_ic_6,
                R.drawable.common_ic_7,
                R.drawable.common_ic_8,
                R.drawable.common_ic_9,
                R.drawable.common_ic_10,
                R.drawable.common_ic_11,
                R.drawable.common_ic_12,
                R.drawable.common_ic_13,
                R.drawable.common_ic_14,
                R.drawable.common_ic_15,
                R.drawable.common_ic_16,
                R.drawable.common_ic_17,
                R.drawable.common_ic_18,
                R.drawable.common_ic_19,
                R.drawable.common_ic_20,
                R.drawable.common_ic_21,
                R.drawable.common_ic_22,
                R.drawable.common_ic_23,
        };
    }

    /**
     * A NaN value fails both comparisons and casts to index 0, so it shows the first icon.
     */
    public void setVoice(double v) {
        if (v < 20){
            setImageResource(voiceIcons[0]);
        }else if (v > 80){
            setImageResource(voiceIcons[voiceIcons.length - 1]);
        }else {
            // spread the 20..80 range evenly over the icons
            double part = 60.0 / voiceIcons.length;
            // Each icon covers 60 / 23 ≈ 2.61 units: v = 50 gives 30 / 2.61 ≈ 11.5, so index 11. v
            // = 80 gives 23, which min clamps to 22 to stay inside the array.
            int index = Math.min((int)((v - 20) / part), voiceIcons.length - 1);
            setImageResource(voiceIcons[index]);
        }
        // Schedules a redraw after the image change.
        postInvalidate();
    }

    public VoiceImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initIcons(context);
    }
}
