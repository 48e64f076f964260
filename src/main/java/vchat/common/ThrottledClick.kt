package vchat.common

import android.os.SystemClock
import android.view.View

/**
 * A click listener that lets one click through per [interval] ms; taps in between are dropped.
 */
fun View.setThrottledClick(interval: Long = 500, action: (View) -> Unit) {
    var last = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (last == 0L || now - last >= interval) {
            last = now
            action(it)
        }
    }
}
