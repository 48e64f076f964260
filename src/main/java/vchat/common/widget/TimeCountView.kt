/*
 * Shows a duration as hour, minute and second digit images. The constructor inflates the layout
 * and applies the styled attributes once. Those attributes are an optional color filter on the
 * digit and separator views, and flags that hide the hour group or the text labels. showTime then
 * swaps each digit image on every call.
 */
package vchat.common.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import vchat.common.R

class TimeCountView : FrameLayout {
    /**
     * Drawable for each digit, indexed by the digit's value, so entry n draws n.
     */
    private val digitImages = arrayOf(
        R.mipmap.count_no_0,
        R.mipmap.count_no_1,
        R.mipmap.count_no_2,
        R.mipmap.count_no_3,
        R.mipmap.count_no_4,
        R.mipmap.count_no_5,
        R.mipmap.count_no_6,
        R.mipmap.count_no_7,
        R.mipmap.count_no_8,
        R.mipmap.count_no_9
    )


    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.voice_time_count_view, this)
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.TimeCountView, 0, 0)
            // White doubles as "not set", so an explicit white filter is never applied.
            val color = typedArray.getColor(R.styleable.TimeCountView_colorFilter, Color.WHITE)
            if (color != Color.WHITE) {
                findViewById<ImageView>(R.id.hour_0).setColorFilter(color)
                findViewById<ImageView>(R.id.hour_1).setColorFilter(color)
                findViewById<ImageView>(R.id.s_0).setColorFilter(color)
                findViewById<ImageView>(R.id.min_0).setColorFilter(color)
                findViewById<ImageView>(R.id.min_1).setColorFilter(color)
                findViewById<ImageView>(R.id.s_1).setColorFilter(color)
                findViewById<ImageView>(R.id.sec_0).setColorFilter(color)
                findViewById<ImageView>(R.id.sec_1).setColorFilter(color)
            }

            // Hides both hour digits and s_0; showTime still sets the hour images, they just stay
            // gone.
            val show_hour = typedArray.getBoolean(R.styleable.TimeCountView_show_hour, true)
            if (!show_hour) {
                findViewById<ImageView>(R.id.hour_0).visibility = View.GONE
                findViewById<ImageView>(R.id.hour_1).visibility = View.GONE
                findViewById<ImageView>(R.id.s_0).visibility = View.GONE
            }

            // Hides only the text labels; the digit images stay visible.
            val show_des = typedArray.getBoolean(R.styleable.TimeCountView_show_des, true)
            if (!show_des) {
                findViewById<TextView>(R.id.text_hour).visibility = View.GONE
                findViewById<TextView>(R.id.text_min).visibility = View.GONE
                findViewById<TextView>(R.id.text_sec).visibility = View.GONE
            }
            // Recycled only after every attribute read above, since the TypedArray must not be
            // used once recycled.
            typedArray.recycle()
        }
    }


    /**
     * time is in milliseconds and shown as HH MM SS. Example: 3,725,000 ms gives 3725 s, shown as
     * 01 02 05.
     */
    fun showTime(time: Long) {
        // Integer division drops the milliseconds, so 1,999 ms shows as 00 00 01.
        val totalSeconds: Long = time / 1000
        val seconds = (totalSeconds % 60).toInt()

        val minutes = ((totalSeconds / 60) % 60).toInt()

        // Hours wrap at 24, so 90,000,000 ms (90,000 s, 25 h) shows as 01 00 00. Each field is
        // below 100, so /10 and %10 give indexes 0 to 9 as long as time is not negative.
        val hours = ((totalSeconds / 3600) % 24).toInt()


        findViewById<ImageView>(R.id.hour_0).setImageResource(digitImages[hours / 10])
        findViewById<ImageView>(R.id.hour_1).setImageResource(digitImages[hours % 10])

        findViewById<ImageView>(R.id.min_0).setImageResource(digitImages[minutes / 10])
        findViewById<ImageView>(R.id.min_1).setImageResource(digitImages[minutes % 10])

        findViewById<ImageView>(R.id.sec_0).setImageResource(digitImages[seconds / 10])
        findViewById<ImageView>(R.id.sec_1).setImageResource(digitImages[seconds % 10])


    }
}
