/*
 * A coin counter that keeps a running total and shows it in coin_num. Each call to setAddNum puts
 * the added amount in add_num and animates it. The amount slides up into place while fading in
 * over one second, then fades out over 300 ms. Only one animation set runs at a time: a new one
 * cancels the one before it.
 */
package vchat.video.live

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import com.kevin.core.utils.LogUtil
import vchat.video.R

/**
 * Shows the coin total and animates each added amount.
 */
class VideoLiveCoinView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    /**
     * The running animation set, kept so the next addition can cancel it.
     */
    private var animatorSet: AnimatorSet? = null
    var totalNum = 0L
    /**
     * The layout is inflated into this view, so coin_num and add_num are its children.
     */
    init {
        View.inflate(context, R.layout.video_view_coin_layout, this)
    }

    private fun startAnimation(animView: View) {
        val set = AnimatorSet()
        val translateY = ValueAnimator.ofFloat(-1f, 0f)
        translateY.duration = 1000
        translateY.interpolator = DecelerateInterpolator()
        translateY.addUpdateListener { value ->
            (value.animatedValue as? Float)?.let {
                // Updates are skipped while the view has no height, before layout. The same guard
                // also skips the alpha updates.
                if (height > 0) {
                    val trans = -it
                    // The value goes from -1 to 0 and is negated. With a height of 60 px, the
                    // offset moves from 60 down to 0, so the text rises from one view height
                    // below.
                    animView.translationY = height * trans
                    LogUtil.verbose("trans==", (trans * height).toString())
                }
            }
        }
        val alphaAnim1 = ValueAnimator.ofFloat(0f, 1f)
        alphaAnim1.duration = 1000
        alphaAnim1.addUpdateListener { value ->
            (value.animatedValue as? Float)?.let {
                if (height > 0) {
                    val trans = it
                    animView.alpha = trans
                    LogUtil.verbose("alpha==", (trans).toString())
                }
            }
        }
        val alphaAnim2 = ValueAnimator.ofFloat(1f, 0f)
        alphaAnim2.duration = 300
        alphaAnim2.addUpdateListener { value ->
            (value.animatedValue as? Float)?.let {
                if (height > 0) {
                    val trans = it
                    animView.alpha = trans
                    LogUtil.verbose("alpha==1", (trans).toString())
                }
            }
        }
        // The slide and the fade-in run together. The 300 ms fade-out starts only after both end.
        set.play(translateY).with(alphaAnim1).before(alphaAnim2)
        set.addListener(object : AnimatorListenerAdapter() {
            // This flag belongs to each set. A cancelled set still gets onAnimationEnd, and the
            // flag stops it hiding the view the next animation has just shown.
            private var cancel = false
            override fun onAnimationCancel(animation: Animator?) {
                super.onAnimationCancel(animation)
                cancel = true
            }

            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                if (!cancel) {
                    animView.visibility = View.INVISIBLE
                }
            }

            override fun onAnimationStart(animation: Animator?) {
                super.onAnimationStart(animation)
                animView.visibility = View.VISIBLE
            }
        })
        // The previous set is cancelled before the new one starts, so rapid additions restart the
        // animation rather than overlap.
        animatorSet?.cancel()
        animatorSet = set
        set.start()
    }

    /**
     * Adds to the total and shows the added amount. For example, a total of 50 plus 10 shows 60
     * and "10".
     */
    fun setAddNum(num: Long) {
        totalNum += num
        findViewById<TextView?>(R.id.coin_num)?.text = totalNum.toString()
        findViewById<TextView?>(R.id.add_num)?.text = num.toString()
        startAnimation(findViewById(R.id.add_num))
    }

    /**
     * Replaces the total without animating, for example to set the starting balance.
     */
    fun setCoinNum(num: Long) {
        totalNum = num
        findViewById<TextView?>(R.id.coin_num)?.text = totalNum.toString()
    }

}
