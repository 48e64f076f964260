/*
 * Shows joining users one at a time as a banner that slides in from the right, holds, then slides
 * its content out to the left. enqueue appends a user and stores the outer callback, and showNext
 * takes the head of the queue. showUser then fills the title and starts playAnimation with this
 * item as its own callback. When a run ends without being cancelled, onFinish calls showNext
 * again, so the queue drains in order and the outer callback fires once it is empty.
 */
package vchat.faceme.message.widget.room

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import vchat.common.greendao.user.UserBase
import vchat.faceme.message.R
import java.util.LinkedList

class UserJoinAnimationItem(
		context: Context,
		attrs: AttributeSet?
) : AbsRoomAnimationItem(context, attrs), AbsRoomAnimationItem.CallBack {
	
	/**
	 * Users waiting to be shown, first in first out; a user added twice is shown twice.
	 */
	private val pendingUsers = LinkedList<UserBase>()
	/**
	 * Only the latest caller's callback is kept, since each enqueue replaces it.
	 */
	private var callback: AbsRoomAnimationItem.CallBack? = null
	private var currentAnimator: AnimatorSet? = null
	
	init {
		LayoutInflater.from(context).inflate(R.layout.room_vip_animation_item, this)
	}
	
	private fun showNext() {
		if (pendingUsers.isNotEmpty()) {
			// Uses the base class check rather than the override below, which would always be true
			// here because the queue is not empty.
			if (!super.isPlaying()) {
				val user = pendingUsers.removeFirst()
				showUser(user)
			}
		} else {
			// Reached after the last queued animation finishes.
			callback?.onFinish()
		}
	}
	
	private fun showUser(user: UserBase) {
		val title = (findViewCached(R.id.title) as TextView)
		title.text = resources.getString(R.string.room_animation_someone_join, user.showRemarkName)
		playAnimation(this)
	}
	
	private fun playAnimation(callback: AbsRoomAnimationItem.CallBack) {
		// Holds at 1 for 100 ms, which parks the whole item one width to the right before the
		// slide.
		val delay = ValueAnimator.ofFloat(1f, 1f)
		delay.duration = 100
		delay.addUpdateListener {
			val v = it.animatedValue as? Float ?: return@addUpdateListener
			// Before layout the width is 0, so these frames are skipped and the translation is
			// left as it is.
			if (width <= 0) {
				return@addUpdateListener
			}
			val content = (findViewCached(R.id.content) as FrameLayout)
			content.translationX = 0f
			this.translationX = v * this.width
		}
		val slideIn = ValueAnimator.ofFloat(1f, 0f)
		slideIn.duration = 300
		slideIn.interpolator = DecelerateInterpolator()
		slideIn.addUpdateListener {
			val v = it.animatedValue as? Float ?: return@addUpdateListener
			if (width <= 0) {
				return@addUpdateListener
			}
			val content = (findViewCached(R.id.content) as FrameLayout)
			content.translationX = 0f
			this.translationX = v * this.width
		}
		// Both ends are 0, giving a 1500 ms pause with no listener; a full run lasts
		// 100+300+1500+200 = 2100 ms.
		val hold = ValueAnimator.ofFloat(0f, 0f)
		hold.duration = 1500
		val slideOut = ValueAnimator.ofFloat(0f, -1f)
		slideOut.duration = 200
		slideOut.addUpdateListener {
			val v = it.animatedValue as? Float ?: return@addUpdateListener
			if (width <= 0) {
				return@addUpdateListener
			} else {
				this.translationX = 0f
			}
			// The item stays at 0 while the inner content moves left by its own width; at v=-0.5
			// with 400 px content it sits at -200 px.
			val target = (findViewCached(R.id.content) as FrameLayout)
			target.translationX = v * target.width
		}
		val set = AnimatorSet()
		set.playSequentially(delay, slideIn, hold, slideOut)
		set.addListener(object : AnimatorListenerAdapter() {
			// AnimatorSet also reports end after a cancel, so this flag keeps a cancelled run from
			// hiding the view or advancing the queue.
			private var cancelled: Boolean = false
			override fun onAnimationCancel(animation: Animator?) {
				super.onAnimationCancel(animation)
				cancelled = true
			}
			
			override fun onAnimationEnd(animation: Animator?) {
				super.onAnimationEnd(animation)
				if (!cancelled) {
					visibility = View.INVISIBLE
					callback.onFinish()
				}
			}
			
			override fun onAnimationStart(animation: Animator?) {
				super.onAnimationStart(animation)
				visibility = View.VISIBLE
			}
		})
		// Cancelling the old set sets its flag, so only the new set can advance the queue.
		this.currentAnimator?.cancel()
		this.currentAnimator = set
		set.start()
	}
	
	override fun isPlaying(): Boolean {
		// Elvis binds tighter than ||, so this is true while the set is started or while any user
		// is waiting.
		return currentAnimator?.isStarted ?: false || pendingUsers.isNotEmpty()
	}
	
	override fun stopAnimation() {
		super.stopAnimation()
		// The cancelled run does not call onFinish, so the outer callback is not called after a
		// stop.
		pendingUsers.clear()
		currentAnimator?.cancel()
	}
	
	fun enqueue(user: UserBase, callback: AbsRoomAnimationItem.CallBack) {
		this.callback = callback
		this.pendingUsers.add(user)
		showNext()
	}
	
	/**
	 * Called when this item's own animation ends, which chains on to the next queued user.
	 */
	override fun onFinish() {
		showNext()
	}
	
	private var viewCache: HashMap<Int, View>? = null
	fun findViewCached(id: Int): View? {
		val hashMap = viewCache // create the cache on first use
				?: HashMap<Int, View>().apply {
					viewCache = this
				}
		val cached = hashMap[id]
		if (cached == null) { // not cached yet: look the view up and cache it
			// Null results are not stored, so a missing id is looked up again on every call.
			return findViewById<View?>(id)?.apply {
				hashMap[id] = this
			}
		}
		return cached
	}
}
