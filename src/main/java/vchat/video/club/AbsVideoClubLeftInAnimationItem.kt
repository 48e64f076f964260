/*
 * Plays a row's entrance animation: the row slides in from off screen on the left, waits, then
 * fades to transparent. Each call to playAnimation cancels the set still running, resets alpha and
 * builds a fresh sequence whose start makes the row visible.
 */
package vchat.video.club

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A row that slides in from the left, stays a moment and fades out; a new play cuts the last
 * one short.
 */
abstract class AbsVideoClubLeftInAnimationItem(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private var animatorSet: AnimatorSet? = null

    fun playAnimation() {
        // Cancelling first keeps the old fade from driving the same properties as the new slide,
        // and alpha is reset because a cut-off fade can leave it partway down.
        animatorSet?.cancel()
        alpha = 1f
        // The row starts one screen width to the left of its rest position, for example at -1080
        // on a screen 1080 pixels wide.
        val slideIn = ObjectAnimator.ofFloat(this, "translationX", -resources.displayMetrics.widthPixels.toFloat(), 0f)
        slideIn.duration = SLIDE_MILLIS
        val fadeOut = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f)
        fadeOut.duration = FADE_MILLIS
        // In playSequentially this delay counts from the end of the slide, so one play takes 400 +
        // 2000 + 300 = 2700 ms.
        fadeOut.startDelay = STAY_MILLIS
        val set = AnimatorSet()
        set.playSequentially(slideIn, fadeOut)
        set.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                // Visibility is set only here, so after the fade the row stays VISIBLE at alpha 0.
                visibility = VISIBLE
            }
        })
        animatorSet = set
        set.start()
    }

    companion object {
        private const val SLIDE_MILLIS = 400L
        private const val STAY_MILLIS = 2000L
        private const val FADE_MILLIS = 300L
    }
}
