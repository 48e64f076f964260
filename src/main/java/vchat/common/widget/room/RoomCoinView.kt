/*
 * Inflates room_coin_view into itself and shows a coin count in its count_view text.
 */
package vchat.common.widget.room

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView

import vchat.common.R

class RoomCoinView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.room_coin_view, this)
    }

    fun setCount(count: Long) {
        val countView = findViewById<TextView>(R.id.count_view)
        countView.text = formatCount(count)
    }

    companion object {
        // Counts above 10000 are shown in thousands with a "k" suffix
        fun formatCount (coins: Long): String {
            // Integer division by 10 truncates first, so 12345 becomes 1234 and then 12.34k. 10001
            // gives 10.0k, and exactly 10000 stays plain.
            return if (coins <= 10000) coins.toString() else "${coins.div (10) / 100F}k"
        }
    }
}
