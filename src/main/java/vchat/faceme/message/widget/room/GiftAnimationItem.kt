/*
 * Shows one gift event in a room overlay: the sender's avatar and name, the receiver, the gift
 * image and a count. It animates the row in, holds it, then lets it float up and fade. show binds
 * the views and picks the animation by isPlaying: an idle row slides in from the left, and a
 * running one restarts with a bump of the count. Both play methods cancel the stored animatorSet
 * before replacing it, and only a run that ends without being cancelled hides the row and calls
 * the CallBack's onFinish. hashKey and dataKey let the container match a new gift to the row
 * already showing it.
 */
package vchat.faceme.message.widget.room

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnticipateInterpolator
import android.view.animation.AnticipateOvershootInterpolator

import com.kevin.core.utils.LogUtil

import kotlinx.android.synthetic.main.gift_animation_item.view.*

import vchat.common.entity.RoomGift
import vchat.common.greendao.user.UserBase
import vchat.faceme.message.R

class GiftAnimationItem(context: Context, attrs: AttributeSet?) : AbsRoomAnimationItem(context, attrs) {

    companion object {

        // Identifies a sender/receiver/gift combination so repeated gifts can reuse the same slot
        fun hashKey(fromUser: UserBase?, toUser: UserBase?, gift: RoomGift?): Int {
            // Combines the three ids with the multiply-by-31 scheme, counting null parts as 0; for
            // userIds 5 and 7 (a small Long hashes to itself) and gift id 3 the key is
            // (5*31+7)*31+3 = 5025.
            var hash = fromUser?.userId?.hashCode() ?: 0
            hash = hash * 31 + (toUser?.userId?.hashCode() ?: 0)
            return hash * 31 + (gift?.id ?: 0)
        }
    }

    /**
     * The last sender, receiver and gift passed to show, kept so dataKey can tell whether a new
     * gift continues this one.
     */
    private var fromUser: UserBase? = null
    private var toUser: UserBase? = null
    private var gift: RoomGift? = null

    /**
     * The current animation; isPlaying reads it, and each play method cancels it before replacing
     * it, so one set at a time drives this view.
     */
    private var animatorSet: AnimatorSet? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.gift_animation_item, this)
    }

    @SuppressLint("MissingPermission")
    private fun playQuickAnimation(callBack: CallBack) {

        // Cancelling the old set makes its listener mark itself cancelled, so the replaced run
        // neither hides the view nor calls its onFinish; only the new run reports completion.
        animatorSet?.cancel()

        LogUtil.verbose("devuser", "")

        // Undoes any upward offset or fade left by a previous exit before restarting.
        alpha = 1f
        translationX = 0f
        translationY = 0f

        // Starts the count at the same 0.4 scale the bump begins from, so the first frame does not
        // jump.
        count_view.scaleX = 0.4f
        count_view.scaleY = 0.4f

        visibility = View.VISIBLE

        val animatiorSet = AnimatorSet()

        // The count grows from 0.4 through 1.2 back to 1 in 150 ms, scaled about its bottom-left
        // corner; updates are skipped while the row has no width yet.
        val bump = ObjectAnimator.ofFloat(0.4f, 1.2f, 1f).apply {
            duration = 150
            interpolator = AnticipateInterpolator()
            addUpdateListener {
                val value = it.animatedValue as? Float ?: return@addUpdateListener
                if (width > 0) {
                    count_view.pivotX = 0f
                    count_view.pivotY = count_view.height.toFloat()
                    count_view.scaleX = value
                    count_view.scaleY = value
                }
            }
        }

        // A value animator with no target, used only as a 1500 ms timer.
        val hold = ObjectAnimator.ofFloat(0f, 0f).apply {
            duration = 1500
        }

        // Over 200 ms the row rises by defaultSize and fades; at value 0.5 it sits half of
        // defaultSize up with alpha 0.5.
        val exit = ObjectAnimator.ofFloat(0f, 1f).apply {
            duration = 200
            addUpdateListener {
                val value = it.animatedValue as? Float ?: return@addUpdateListener
                translationY = -value * defaultSize
                alpha = 1 - value
            }
        }

        // The bump runs inside the hold and exit follows, so a quick run lasts 1500 + 200 = 1700
        // ms.
        animatiorSet.play(hold)
                .with(bump)
                .before(exit)

        animatiorSet.addListener(object : AnimatorListenerAdapter() {
            private var cancelled: Boolean = false
            override fun onAnimationCancel(animation: Animator?) {
                super.onAnimationCancel(animation)
                cancelled = true
            }

            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                // A run that finished without being cancelled hides the row and tells the
                // container this slot is free.
                if (!cancelled) {
                    visibility = View.INVISIBLE
                    callBack.onFinish()
                }
            }
        })

        animatorSet = animatiorSet
        animatiorSet.start()
    }

    @SuppressLint("MissingPermission")
    private fun playSlideAnimation(callBack: CallBack) {

        LogUtil.verbose("devuser", "")

        // Kept transparent until onAnimationStart positions the row, so it never flashes at its
        // old place.
        alpha = 0f

        count_view.scaleX = 1f
        count_view.scaleY = 1f

        val animatiorSet = AnimatorSet()

        val unusedDelay = ObjectAnimator.ofFloat(0f, 0f).apply {
            duration = 100
            addUpdateListener {
                val value = it.animatedValue as? Float ?: return@addUpdateListener
                if (width > 0) {
                    LogUtil.verbose("devuser", value.toString())
                    translationX = -width.toFloat()
                }
            }
        }

        // Moves the row from one width left of its place back to its place; the
        // anticipate-overshoot curve takes value below 0 and then above 1, so the row first backs
        // further left and then passes its resting point before settling. With zero width it stays
        // transparent.
        val slideIn = ObjectAnimator.ofFloat(0f, 1f).apply {
            duration = 300
            interpolator = AnticipateOvershootInterpolator()
            addUpdateListener {
                val value = it.animatedValue as? Float ?: return@addUpdateListener
                LogUtil.verbose("devuser", value.toString())
                if (width > 0) {
                    translationX = -width.toFloat() + value * width
                    alpha = 1f
                } else {
                    alpha = 0f
                }
            }
        }

        val hold = ObjectAnimator.ofFloat(0f, 0f).apply {
            duration = 1500
        }

        val exit = ObjectAnimator.ofFloat(0f, 1f).apply {
            duration = 200
            addUpdateListener {
                val value = it.animatedValue as? Float ?: return@addUpdateListener
                translationY = -value * defaultSize
                LogUtil.verbose("devuser", value.toString())
                alpha = 1 - value
            }
        }

        // Slide, hold and exit run one after another: 300 + 1500 + 200 = 2000 ms.
        animatiorSet.playSequentially(slideIn, hold, exit)


        animatiorSet.addListener(object : AnimatorListenerAdapter() {

            private var cancelled: Boolean = false
            override fun onAnimationCancel(animation: Animator?) {
                super.onAnimationCancel(animation)
                cancelled = true
            }

            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                if (!cancelled) {
                    visibility = View.INVISIBLE
                    callBack.onFinish()
                }
                LogUtil.verbose("devuser", cancelled.toString())
            }

            // On start the row becomes visible and is placed one width to the left, clearing any
            // upward offset left by a previous exit.
            override fun onAnimationStart(animation: Animator?) {
                super.onAnimationStart(animation)
                alpha = 1f
                visibility = View.VISIBLE
                translationY = 0f
                translationX = -width.toFloat()
            }
        })

        // The previous set is cancelled before the field is replaced, so its listener skips
        // onFinish.
        animatorSet?.cancel()

        animatorSet = animatiorSet
        animatiorSet.start()
    }

    /**
     * True from the set's start until it ends or is cancelled; show uses this to choose between
     * the two animations.
     */
    override fun isPlaying(): Boolean {
        return animatorSet?.isStarted ?: false
    }

    /**
     * Cancelling suppresses onFinish and leaves the row's visibility as it is.
     */
    override fun stopAnimation() {
        super.stopAnimation()
        animatorSet?.cancel()
    }

    fun dataKey(): Int {
        return hashKey(fromUser, toUser, gift)
    }

    /**
     * Records the three values first so dataKey matches this gift, then binds the avatar, names,
     * gift image and count, and animates.
     */
    fun show(from: UserBase, to: UserBase, info: RoomGift, count: Int, callback: CallBack) {

        this.fromUser = from
        this.toUser = to
        this.gift = info

        face_image_view.loadImage(from.thumbnailAvatar)

        title.text = from.showRemarkName

        count_view.typeface = typeface

        des.text = resources.getString(R.string.room_animation_send_to, to.showRemarkName)

        gift_image.loadImage(info.giftUrl)

        count_view.text = resources.getString(R.string.room_animation_count, count)

        // A running item gets the short bump animation, an idle one slides in
        if (!isPlaying()) {
            playSlideAnimation(callback)
        } else {
            playQuickAnimation(callback)
        }
    }
}
