package vchat.video.v2

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import vchat.video.R

/**
 * An image view showing a loading icon that spins continuously through an endlessly restarting 0
 * to 360 degree rotation animator. Attaching, detaching and visibility changes all call
 * updateAnimation, which runs the spin only while the view is attached and its own visibility is
 * VISIBLE.
 */
class FaceVideoTranProgressIcon(context: Context, attributeSet: AttributeSet?) :
    AppCompatImageView(context, attributeSet) {

    private val rotationAnimator = ObjectAnimator
        .ofFloat(this, "rotation", 0f, 360f).apply {
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
        }

    init {
        setImageResource(R.mipmap.face_video_2_tran_loading)
    }

    private var attached = false

    /**
     * The first qualifying call starts the animator; later it is paused rather than cancelled, so
     * resume continues from the current angle. Pausing is skipped if it never started.
     */
    private fun updateAnimation() {
        if (attached && visibility == View.VISIBLE) {
            if (!rotationAnimator.isStarted) {
                rotationAnimator.start()
            }
            if (rotationAnimator.isPaused) {
                rotationAnimator.resume()
            }
        } else {
            if (rotationAnimator.isStarted) {
                rotationAnimator.pause()
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attached = true
        updateAnimation()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        attached = false
        updateAnimation()
    }

    /**
     * Only this view's own visibility is checked; a hidden parent does not stop the spin.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        updateAnimation()
    }
}
