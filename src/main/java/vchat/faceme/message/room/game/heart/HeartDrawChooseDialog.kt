/*
 * Shows the heart draw game's choose dialog: the entry cost, the member count, a wheel of users,
 * the join state and a pulsing pair of images. Callers feed data through the setters and attach
 * start, end and status callbacks with setListeners. startSpin hands the chosen user to the wheel,
 * and its callback swaps the cost group for the info group showing the winner's name. The rule
 * dialog is created lazily and shared by the rule button, showRule and dismiss. The animator
 * starts in init, is cancelled in onStop and restarts in onStart.
 */
package vchat.faceme.message.room.game.heart

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import vchat.common.greendao.user.UserBase
import vchat.common.widget.dialog.BaseDialog
import vchat.faceme.message.R

@SuppressLint("SetTextI18n")
class HeartDrawChooseDialog constructor(context: Context) : BaseDialog(context) {

    /**
     * The rule dialog is built only on first use, and dismiss checks isInitialized so it never
     * builds one just to close it.
     */
    private val dialogLazy = lazy { HeartDrawRuleDialog(context) }

    /**
     * Runs from 0 to 1 and drives the cross-fade set up in init.
     */
    private val animator = ValueAnimator.ofFloat(0f, 1f)

    init {
        setContentView(R.layout.heart_wheel_dialog)

        // Cross-fades fade_0 and fade_1: their alphas always sum to 1, swinging back and forth
        // every 500 ms while the dialog is shown.
        animator.addUpdateListener {
            val valuef = it.animatedValue as Float
            findViewById<AppCompatImageView>(R.id.fade_1).alpha = valuef
            findViewById<AppCompatImageView>(R.id.fade_0).alpha = 1 - valuef
        }
        animator.repeatCount = ValueAnimator.INFINITE
        animator.repeatMode = ValueAnimator.REVERSE
        animator.duration = 500
        animator.start()

        findViewById<AppCompatImageView>(R.id.rule).setOnClickListener {
            // Reads the delegated dialog property, so the first tap creates the rule dialog.
            dialog.show()
        }

        // Back press and outside touches do not close it, so only code or the bound listeners
        // dismiss it.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    override fun dismiss() {
        // Closes an open rule dialog together with this one.
        if (dialogLazy.isInitialized()) dialog.dismiss()
        super.dismiss()
    }

    fun setCost(cost: Int) {
        findViewById<TextView>(R.id.cost).text = cost.toString()
    }

    fun setMembers(size: Int, maxSize: Int) {
        // For example, size 3 and maxSize 8 shows "3/8".
        findViewById<TextView>(R.id.members).text = "$size/$maxSize"
    }

    fun setUsers(users: Iterable<UserBase?>) {
        findViewById<HeartWheelView>(R.id.heart).setData(users)
    }

    /**
     * Each callback is bound to one view, and a later call replaces the earlier listeners.
     */
    fun setListeners(startF: () -> Unit, endF: () -> Unit, statusF: () -> Unit) {
        findViewById<ImageView>(R.id.start).setOnClickListener { startF.invoke() }
        findViewById<ImageView>(R.id.end).setOnClickListener { endF.invoke() }
        findViewById<AppCompatImageView>(R.id.arrow).setOnClickListener { statusF.invoke() }
    }

    /**
     * true 我参与了
     * false 点我参与
     */
    fun setJoinStatus(joined: Boolean?) {
        when (joined) {
            true -> findViewById<AppCompatImageView>(R.id.join_status).setImageResource(R.mipmap.heart_draw_joined)
            false -> findViewById<AppCompatImageView>(R.id.join_status).setImageResource(R.mipmap.heart_draw_join)
            else -> findViewById<AppCompatImageView>(R.id.join_status).setImageResource(R.mipmap.heart_draw_go)
        }
    }

    fun setTitleRes(@StringRes resId: Int) {
        findViewById<TextView>(R.id.title_view).setText(resId)
    }

    fun setButtonsVisible(visible: Boolean) {
        if (visible) {
            findViewById<ImageView>(R.id.end).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.start).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.end).visibility = View.GONE
            findViewById<ImageView>(R.id.start).visibility = View.GONE
        }
    }

    /**
     * The tip appears and fades to transparent after a 3 s delay; later calls set it visible again
     * and reset its alpha here.
     */
    fun showTip(cost: Int) {
        findViewById<ConstraintLayout>(R.id.tip_layout).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.tip_layout).alpha = 1f
        // The fade only lowers alpha, so the tip stays VISIBLE and laid out once it is
        // transparent.
        findViewById<ConstraintLayout>(R.id.tip_layout).animate().apply {
            alpha(0f)
            startDelay = 3000L
        }.start()

        findViewById<TextView>(R.id.tip_text1).text = context.getString(R.string.heart_draw_game_dialog_title_tip_pre, cost)
    }

    fun showCostGroup() {
        findViewById<Group>(R.id.cost_group).visibility = View.VISIBLE
        findViewById<Group>(R.id.info_group).visibility = View.GONE
        findViewById<ImageView>(R.id.guide_line).visibility = View.VISIBLE
    }

    /**
     * Reverses showCostGroup, and guide_line becomes INVISIBLE so it still takes up space.
     */
    private fun bindWinner(user: UserBase) {
        findViewById<Group>(R.id.cost_group).visibility = View.GONE
        findViewById<Group>(R.id.info_group).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.guide_line).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.who_out).text = user.showRemarkName
    }

    fun showRule() {
        dialog.show()
    }

    override fun onStart() {
        super.onStart()
        // Turns off background dimming each time the dialog starts.
        window?.attributes?.dimAmount = 0f
        // onStop cancelled the animator, so it is no longer started and the pulse resumes on
        // re-show.
        if (!animator.isStarted) animator.start()
    }

    override fun onStop() {
        animator.cancel()
        super.onStop()
    }

    /**
     * Its delegate is assigned after the init block runs, so it is read only in click handlers and
     * in methods called after construction.
     */
    private val dialog by dialogLazy

    fun startSpin(user: UserBase, circle: Int, draw: Long) {
        // The trailing callback binds the same user that was passed to spinTo.
        findViewById<HeartWheelView>(R.id.heart).spinTo(user, circle, draw) {
            bindWinner(user)
        }
    }
}
