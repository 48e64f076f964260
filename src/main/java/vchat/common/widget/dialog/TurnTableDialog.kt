/*
 * Spin-the-wheel draw dialog. Tapping the start area disables it and calls listener.callback(0). A
 * result passed to bindDrawVideoInfo picks the target sector and starts the LuckSpan decelerating.
 * After a 3500 delay it reports callback(1, freeVideoTimes) on a win or callback(2) otherwise,
 * then re-enables start, while onDrawError re-enables start at once. The remaining free draw count
 * lives in the companion object, shared by all instances, and decides whether the button reads
 * START or shows the diamond cost.
 */
package vchat.common.widget.dialog

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialog

import com.kevin.core.app.AppHandler
import com.kevin.core.utils.LogUtil

import vchat.common.R
import vchat.common.entity.response.DrawVideoInfo
import vchat.common.manager.UserManager
import vchat.common.widget.LuckSpan

class TurnTableDialog(context: Activity, val listener: ClickListener?) : AppCompatDialog(context, R.style.common_dialog) {

    /**
     * Only bindDrawVideoInfo writes this. The delayed callback reads it to choose callback type 1
     * or 2.
     */
    var winFreeVideo = false
        private set
    /**
     * This count is handed to callback(1, ...) and falls back to 0 when the response has none.
     */
    var freeVideoTimes = 0
        private set

    init {
        setContentView(R.layout.dialog_turntable)
        // With both set, neither an outside touch nor back closes the dialog, so only ivClose and
        // resetSpin dismiss it.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        findViewById<ImageView>(R.id.ivClose)!!.setOnClickListener {
            findViewById<ImageView?>(R.id.iv_start)?.visibility = View.GONE
            // The wheel shrinks to zero size before dismissing. apply changes the existing params
            // and assigns them back so the new size is applied.
            findViewById<LuckSpan>(R.id.lkLuck)!!.layoutParams = findViewById<LuckSpan>(R.id.lkLuck)?.layoutParams?.apply {
                height = 0
                width = 0
            }
            // dismiss is posted to rlStart's queue, so it runs after this click handler and the
            // size change.
            findViewById<RelativeLayout?>(R.id.rlStart)?.post {
                dismiss()
            }
        }
        findViewById<RelativeLayout?>(R.id.rlStart)?.setOnClickListener {
            // Start stays disabled until the delayed result callback or onDrawError turns it back
            // on, which blocks repeated draw requests.
            findViewById<RelativeLayout>(R.id.rlStart)!!.isEnabled = false
            listener?.callback(0)
        }
        findViewById<TextView?>(R.id.tvChance)?.text = "Today Free Chance: ${freeDrawTimes}"
        freeDrawTimes?.let {
            // For example, 2 free draws left shows START with no icon, while 0 shows the user's
            // draw_diamond value with the diamond icon. When freeDrawTimes is null this block is
            // skipped and tvAngin keeps its layout state.
            if (it > 0){
                findViewById<TextView>(R.id.tvAngin)?.text = "START"
                findViewById<TextView>(R.id.tvAngin)?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            }else{
                findViewById<TextView>(R.id.tvAngin)?.apply {
                    text = "${UserManager.getInstance().userInfo.drawVideoInfo?.draw_diamond}"
                }
                findViewById<TextView>(R.id.tvAngin)?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.icon_diamond_turn, 0)
            }
        }
        LogUtil.info("turntable","free_draw_times=$freeDrawTimes")
    }

    override fun dismiss() {
        // Each dismissal, including the posted ones, passes through here, so the LuckSpan is
        // released before the dialog goes away.
        val span = findViewById<LuckSpan>(R.id.lkLuck)
        span?.release()
        super.dismiss()
    }

    /**
     * Repeats the ivClose shrink-and-post-dismiss sequence for callers outside the dialog.
     */
    fun resetSpin(){
        findViewById<ImageView?>(R.id.iv_start)?.visibility = View.GONE
        findViewById<LuckSpan>(R.id.lkLuck)?.run {
            layoutParams = this@TurnTableDialog.findViewById<LuckSpan>(R.id.lkLuck)?.layoutParams?.apply {
                height = 0
                width = 0
            }
        }
        findViewById<RelativeLayout?>(R.id.rlStart)?.post {
            dismiss()
        }

    }

    fun onDrawError(error: Int?) {
        findViewById<RelativeLayout?>(R.id.rlStart)?.isEnabled = true
        // Only error 6024 switches the button to the diamond cost, and other errors just re-enable
        // start.
        if (6024 == error) {
            findViewById<TextView>(R.id.tvAngin)?.apply {
                text = "${UserManager.getInstance().userInfo.drawVideoInfo?.draw_diamond}"
            }
            findViewById<TextView>(R.id.tvAngin)?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.icon_diamond_turn, 0)
        }
    }

    fun bindDrawVideoInfo(drawVideoInfo: DrawVideoInfo?) {
        // A null result does nothing: no spin, no callback, and start stays disabled.
        drawVideoInfo?.let {
            it.free_draw_times?.let {
                if (it > 0){
                    findViewById<TextView>(R.id.tvAngin)?.text = "START"
                    findViewById<TextView>(R.id.tvAngin)?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                }else{
                    findViewById<TextView>(R.id.tvAngin)?.apply {
                        text = "${UserManager.getInstance().userInfo.drawVideoInfo?.draw_diamond}"
                    }
                    findViewById<TextView>(R.id.tvAngin)?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.icon_diamond_turn, 0)
                }
            }
            it.win_free_video_times?.let {
                // A win targets sector 1 and anything else targets sector 0, set before
                // startDeceleration below.
                if (it > 0) {
                    findViewById<LuckSpan>(R.id.lkLuck)?.rollToSector(1)
                    winFreeVideo = true
                } else {
                    winFreeVideo = false
                    findViewById<LuckSpan>(R.id.lkLuck)?.rollToSector(0)
                }
            }
            freeVideoTimes = it.free_video_times ?: 0
            findViewById<LuckSpan>(R.id.lkLuck)?.startDeceleration()
            // The lambda reads winFreeVideo and freeVideoTimes when it runs, so another bind
            // within the delay changes what is reported.
            AppHandler.postDelayed(3500) {
                if (winFreeVideo) {
                    listener?.callback(1, freeVideoTimes)
                } else {
                    listener?.callback(2)
                }
                findViewById<RelativeLayout>(R.id.rlStart)?.isEnabled = true
            }
            // This updates the shared companion value, so a dialog created later opens with this
            // count.
            freeDrawTimes = it.free_draw_times
            findViewById<TextView?>(R.id.tvChance)?.text = "Today Free Chance: ${it.free_draw_times}"
        }
    }

    companion object {
        // Shared by all dialog instances; updated whenever a draw result is bound.
        private var freeDrawTimes: Long? = UserManager.getInstance().userInfo?.drawVideoInfo?.free_draw_times
    }


    /**
     * The start area sends 0, a winning result sends 1 with freeVideoTimes, and a losing result
     * sends 2.
     */
    interface ClickListener {
        fun callback(drawType: Int = 0, times: Int = 1)
    }
}
