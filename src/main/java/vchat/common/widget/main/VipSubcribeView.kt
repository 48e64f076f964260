/*
 * Button-like view that inflates its layout in the constructor and immediately starts an endless
 * pulse that scales tv_action between 1 and 0.8. The animator is kept in a field so the window
 * callbacks can cancel it on detach and start it again on attach.
 */
package vchat.common.widget.main

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import kotlinx.android.synthetic.main.view_vip_subcribe_layout.view.*
import vchat.common.R

class VipSubcribeView : FrameLayout {

    private var scaleAnimator: ValueAnimator? = null

    /**
     * Inflation lives here, so the constructor's call is the only thing that creates tv_action.
     */
    private fun startScaleAnimation() {
        View.inflate(context, R.layout.view_vip_subcribe_layout, this)
        // No target object is given, so the animator only produces values, and the update listener
        // applies them to tv_action.
        val animator = ObjectAnimator.ofFloat(1f, 0.8f)
        scaleAnimator = animator
        animator.apply {
            addUpdateListener { valueAnimator ->
                valueAnimator.apply {
                    // These settings are applied from inside the update listener, so they are
                    // written again on every animation frame.
                    duration = 300
                    // Repeats forever, pulsing the scale between 1 and 0.8 while the view is
                    // attached to a window.
                    repeatCount = ValueAnimator.INFINITE
                    repeatMode = ValueAnimator.REVERSE
                    // The type check guards the casts below, and the safe calls skip frames where
                    // tv_action is absent.
                    if (valueAnimator.animatedValue is Float) {
                        tv_action?.scaleX =
                            valueAnimator.animatedValue as Float
                        tv_action?.scaleY =
                            valueAnimator.animatedValue as Float
                    }
                }
            }
            start()
        }
    }


    /**
     * A safe call, so it does nothing if tv_action was not found.
     */
    fun setText(text: String) {
        tv_action?.text = text
    }

    constructor(context: Context, attr: AttributeSet?) : this(context, attr, 0)

    constructor(context: Context, attr: AttributeSet?, defStyleRes: Int) : super(context, attr,
        defStyleRes) {
        startScaleAnimation()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A cancelled animator reports not started, so re-attaching after a detach restarts the
        // pulse. On the first attach it is usually already running from the constructor.
        scaleAnimator?.let { if (!it.isStarted) it.start() }
    }

    override fun onDetachedFromWindow() {
        // Cancelling stops the infinite repeat, so frames no longer update tv_action while the
        // view is off screen.
        scaleAnimator?.cancel()
        super.onDetachedFromWindow()
    }
}
