package vchat.contacts.main.filter

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import vchat.contacts.R

/**
 * An age range picked on a two-thumb bar from 18 to 50, where 50 stands for "50 and over".
 */
class AgeFilterView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val bar: RangeSeekBar
    private val label: TextView
    private var from = MIN_AGE
    private var to = MAX_AGE

    init {
        LayoutInflater.from(context).inflate(R.layout.age_filter_view, this)
        bar = findViewById(R.id.age_bar)
        label = findViewById(R.id.age_range)
        bar.setOnRangeChangedListener { left, right ->
            from = toAge(left)
            to = toAge(right)
            showRange()
        }
        showRange()
    }

    fun setRange(from: Int, to: Int) {
        this.from = from.coerceIn(MIN_AGE, MAX_AGE)
        this.to = to.coerceIn(MIN_AGE, MAX_AGE)
        // The right thumb moves first when the range widens to the right, so the left one never
        // has to cross it.
        bar.setRightProgress(toProgress(this.to))
        bar.setLeftProgress(toProgress(this.from))
        bar.setRightProgress(toProgress(this.to))
        this.from = from.coerceIn(MIN_AGE, MAX_AGE)
        this.to = to.coerceIn(MIN_AGE, MAX_AGE)
        showRange()
    }

    fun getFrom(): Int = from

    fun getTo(): Int = to

    private fun showRange() {
        label.text = if (to >= MAX_AGE) "$from - $MAX_AGE+" else "$from - $to"
    }

    private fun toAge(progress: Float) = MIN_AGE + Math.round(progress * (MAX_AGE - MIN_AGE))

    private fun toProgress(age: Int) = (age - MIN_AGE).toFloat() / (MAX_AGE - MIN_AGE)

    companion object {
        private const val MIN_AGE = 18
        private const val MAX_AGE = 50
    }
}
