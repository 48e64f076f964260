/*
 * Shows a panel inflated from a layout with a voice image, a countdown text and a message. reset
 * puts it back to its start state: countDown at 20, the voice view shown, the countdown text
 * hidden and the cancel hint as the message. onMeasure turns any AT_MOST axis into an exact 120dp,
 * so wrap_content gives a fixed square.
 */
package vchat.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.SizeUtils
import vchat.common.R

class CountDownView(context: Context, attr: AttributeSet?) : ConstraintLayout(context, attr) {

    private var countDown = 0.0
    private val voiceView: VoiceImageView
    private val countDownText: TextView
    private val messageView: TextView

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.common_dialog_count_down, this, true)
        voiceView = view.findViewById(R.id.iv_voice)
        countDownText = view.findViewById(R.id.tv_count_down_str)
        messageView = view.findViewById(R.id.tv_message)
        // This must run after the three findViewById assignments, because reset writes to those
        // views.
        reset()
    }

    fun reset() {
        // The starting value is passed straight to the voice view.
        countDown = 20.0
        voiceView.setVoice(countDown)
        messageView.text = context.getString(R.string.common_cancel_by_finger)
        voiceView.visibility = View.VISIBLE
        countDownText.visibility = View.GONE
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val contentWidth = SizeUtils.dp2px(120f)
        val contentHeight = SizeUtils.dp2px(120f)
        // Both axes AT_MOST gives exactly 120dp × 120dp. If only one axis is AT_MOST, only that
        // axis is replaced. EXACTLY and UNSPECIFIED specs pass through unchanged.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST && MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            super.onMeasure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY))
        } else if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
            super.onMeasure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY), heightMeasureSpec)
        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY))
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
