/*
 * Runs a looping showcase of matched pairs. A Handler message fires every 4000 ms, plays a short
 * entrance-and-exit animation for the current LureMatchedUser and advances a wrapping index.
 * setData replaces the list and restarts from the first pair. startRotation and stopRotation (or
 * pause) flip the running flag that the handler checks, and lastStartTime lets a resumed loop keep
 * the 4000 ms rhythm. Each animation begins with resetViews, so every run starts from the same
 * hidden, offset pose wherever the previous one stopped.
 */
package vchat.common.widget

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.kevin.core.app.KlCore
import com.kevin.core.imageloader.FaceImageView
import com.kevin.core.utils.DensityUtil
import vchat.common.R
import vchat.common.entity.LureMatchedUser

/**
 * 轮播展示配对用户的动画
 */
class LurePairView constructor(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {

    private val users = mutableListOf<LureMatchedUser>()
    /**
     * The Handler is bound to the looper of the thread that builds the view. Each message plays
     * one pair and then schedules the next, so with three users the order is 0, 1, 2, 0. getOrNull
     * skips an index that is out of range, and the modulo keeps the index below the list size.
     */
    private val loopHandler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if (users.isEmpty() || !running) {
                return;
            }
            users.getOrNull(currentIndex)?.let {
                playPairAnimation(it)
            }
            currentIndex = (currentIndex + 1) % users.size
            sendEmptyMessageDelayed(0, 4000)
        }
    }
    /**
     * Kept so a new pair can cancel the previous set before that set's listeners write to the same
     * views.
     */
    private var animatorSet: AnimatorSet? = null
    private var running = false
    private var currentIndex = 0
    /**
     * Wall-clock time the latest pair started. A value of 0 means none has played yet, and
     * startRotation then plays at once.
     */
    private var lastStartTime = 0L

    init {
        LayoutInflater.from(context).inflate(R.layout.lure_pair_layout, this)
        resetViews()
    }

    /**
     * Sets the start pose. The avatars are pushed outward in opposite directions, the text is
     * pushed right, the heart is invisible, and the card is transparent and back at y 0 after the
     * previous exit slide.
     */
    private fun resetViews() {
        findViewById<FaceImageView>(R.id.one).translationX = -avatarOffset.toFloat()
        findViewById<FaceImageView>(R.id.other).translationX = avatarOffset.toFloat()
        findViewById<View>(R.id.heart).alpha = 0.0f
        findViewById<ConstraintLayout>(R.id.root_view).apply {
            alpha = 0.0f
            translationY = 0.0f
        }
        findViewById<LinearLayout>(R.id.text).translationX = textOffset.toFloat()
    }

    private fun playPairAnimation(item: LureMatchedUser) {
        lastStartTime = System.currentTimeMillis()

        resetViews()

        val animatorSet = AnimatorSet()

        // 出现的背景
        val appearBg = ObjectAnimator.ofFloat(0.0f, 1.0f).apply {
            duration = 400
            addUpdateListener { animator ->
                (animator.animatedValue as? Float)?.let { value ->
                    findViewById<ConstraintLayout>(R.id.root_view).apply {
                        alpha = value
                    }
                }
            }
        }

        // Runs from 1 to 0, so each offset shrinks to nothing. Halfway through, the avatars sit
        // 7.5 dp out and the text 20 dp.
        val appearAvatar = ObjectAnimator.ofFloat(1.0f, 0.0f).apply {
            duration = 600
            interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener { animator ->
                (animator.animatedValue as? Float)?.let { value ->
                    findViewById<FaceImageView>(R.id.one).translationX = -avatarOffset * value
                    findViewById<FaceImageView>(R.id.other).translationX = avatarOffset * value
                    findViewById<LinearLayout>(R.id.text).translationX = textOffset * value
                }
            }
        }

        val appearHeart = ObjectAnimator.ofFloat(0.0f, 1.0f).apply {
            duration = 400
            startDelay = 200
            // The overshoot makes the heart grow past full size and settle back. Alpha is forced
            // to 1 because resetViews left it at 0.
            interpolator = OvershootInterpolator(5.0f)
            addUpdateListener { animator ->
                (animator.animatedValue as? Float)?.let { value ->
                    findViewById<View>(R.id.heart).apply {
                        scaleX = value
                        scaleY = value
                        alpha = 1.0f
                    }
                }
            }
        }

        // Background and avatars start at 0 ms. The heart starts at 800 ms (600 plus its 200
        // delay) and ends at 1200 ms. This exit runs from 2700 to 3200 ms, leaving the card hidden
        // for the rest of the 4000 ms slot. It slides up by one avatar height while fading, and
        // skips updates until the view has a width.
        val disappearBg = ObjectAnimator.ofFloat(0.0f, 1.0f).apply {
            duration = 500
            startDelay = 1500
            addUpdateListener { animator ->
                (animator.animatedValue as? Float)?.let { value ->
                    if (width > 0) {
                        findViewById<ConstraintLayout>(R.id.root_view).apply {
                            translationY = -value * findViewById<FaceImageView>(R.id.one).height
                            alpha = 1.0f - value
                        }
                    }
                }
            }
        }

        animatorSet.playTogether(appearBg, appearAvatar)
        animatorSet.play(appearHeart).after(appearAvatar)
        animatorSet.play(disappearBg).after(appearHeart)
        this.animatorSet?.cancel()
        this.animatorSet = animatorSet
        animatorSet.start()
        findViewById<FaceImageView>(R.id.one).loadImage(item.maleAvatar)
        findViewById<FaceImageView>(R.id.other).loadImage(item.femaleAvatar)
        findViewById<TextView>(R.id.one_text).text = item.maleNickname
        findViewById<TextView>(R.id.other_text).text = item.femaleNickname
    }

    fun stopRotation() {
        if (!running) {
            return
        }
        running = false;
        // Removes the pending next-pair message. An animation that is already playing runs to its
        // end.
        loopHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Does not start the loop. If the loop is running, its next message reads the new list from
     * index 0.
     */
    fun setData(newUsers :List<LureMatchedUser>){
        currentIndex = 0
        users.clear()
        users.addAll(newUsers)
    }

    fun pause(){
        stopRotation()
    }

    fun startRotation() {
        if (running) {
            return
        }
        loopHandler.removeCallbacksAndMessages(null)
        running = true;
        if (lastStartTime == 0L){
            loopHandler.sendEmptyMessage(0)
        } else {
            // Resume delay is the time left until the next pair is due, clamped to 0 to 4000 ms. For
            // example, pausing 1500 ms into a pair waits 2500 ms, while a long pause plays the
            // next pair at once.
            val time = (4000L - (System.currentTimeMillis() - lastStartTime)).coerceAtLeast(0L).coerceAtMost(4000L)
            loopHandler.sendEmptyMessageDelayed(0, time)
        }
    }

    companion object {
        /**
         * The 15 dp and 40 dp offsets are converted to pixels once, through the application
         * context.
         */
        private val avatarOffset = DensityUtil.dp2px(
            KlCore.getAppContext(), 15f
        )
        private val textOffset = DensityUtil.dp2px(KlCore.getAppContext(), 40f)
    }
}
