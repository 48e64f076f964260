/*
 * Shows a quiz question with a horizontal row of players and a countdown, then reports one Boolean
 * outcome through CallBack. show stores a deadline on the elapsed-realtime clock and starts
 * timerHandler. The handler ticks each second, recomputes the time left from that deadline and
 * calls onResult(true) when it runs out. The close icon, visible only to the owner, opens a
 * confirmation dialog whose cancel button reports onResult(false). Whichever path reports first
 * sets callBack to null, so later paths find nothing to call until show runs again.
 */
package vchat.faceme.message.room.game.adventure

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Message
import android.os.SystemClock
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kevin.core.imageloader.FaceImageView
import vchat.common.voice.Adventure
import vchat.common.voice.AdventurePlayer
import vchat.common.widget.dialog.DialogBtnListener
import vchat.common.widget.dialog.TipsDialog
import vchat.faceme.message.R

class AdventureGameAnswerView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /**
     * Deadline in SystemClock.elapsedRealtime milliseconds; it stays zero until show sets it.
     */
    private var countdownEnd: Long = 0

    private var callBack: CallBack? = null

    private val timerHandler = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            // Recomputing from the deadline on each tick keeps late handler deliveries from adding
            // up into drift.
            val leftTime = countdownEnd - SystemClock.elapsedRealtime()
            if (leftTime > 0) {
                updateCountText(leftTime / 1000)
                // Clearing first leaves at most one pending tick.
                removeCallbacksAndMessages(null)
                sendEmptyMessageDelayed(0, 1000)
            } else {
                callBack?.onResult(true)
                callBack = null
            }
        }
    }

    private val adapter = Adapter()

    init {
        // Starts hidden; only show makes it visible.
        super.setVisibility(View.GONE)
        LayoutInflater.from(context).inflate(R.layout.adventure_game_answer_view, this)
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.adapter = adapter
        val iv_close = findViewById<AppCompatImageView>(R.id.iv_close)
        iv_close.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The listener reads tipDialog only when clicked, after construction has set up
                // the lazy holder declared further down.
                tipDialog.show()
            }
        })

        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
    }

    /**
     * second is whole seconds, truncated, so 15999 ms left gives 15. The label is visible only at
     * 15 or below. Starting from 20000 ms, it stays hidden until about five ticks have passed.
     */
    private fun updateCountText(second: Long) {
        if (second <= 15) {
            findViewById<TextView>(R.id.count)?.text =
                resources.getString(R.string.adventure_game_answers_count, second)
            findViewById<TextView>(R.id.count)?.visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.count)?.visibility = View.INVISIBLE
        }
    }

    /**
     * time is the remaining duration in milliseconds. Zero or negative reports onResult(true) at
     * once without starting the timer.
     */
    fun show(time: Long, adventure: Adventure, owner: Boolean, callback: CallBack) {
        countdownEnd = SystemClock.elapsedRealtime() + time
        super.setVisibility(View.VISIBLE)
        adapter.setNewData(adventure.answers)
        findViewById<TextView>(R.id.title).text = adventure.question.question
        this.callBack = callback
        findViewById<ImageView>(R.id.iv_close).visibility = if (owner) View.VISIBLE else View.INVISIBLE
        if (time > 0) {
            updateCountText(time / 1000)
            timerHandler.removeCallbacksAndMessages(null)
            timerHandler.sendEmptyMessageDelayed(0, 1000)
        } else {
            callBack?.onResult(true)
            this.callBack = null
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops pending ticks so no timeout result is reported after the view leaves the window.
        timerHandler.removeCallbacksAndMessages(null)

        tipDialog.dismiss()
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
    }

    /**
     * Binds each AdventurePlayer to its seat number and avatar, and shows the checkbox only when
     * isOpen is 1.
     */
    private class Adapter :
        BaseQuickAdapter<AdventurePlayer, BaseViewHolder>(R.layout.adventure_game_answer_view_item) {

        override fun convert(helper: BaseViewHolder, item: AdventurePlayer) {
            helper.setText(R.id.number, item.seatId.toString())
            val faceImageView = helper.getView<FaceImageView>(R.id.face_image_view)
            val checkbox = helper.getView<ImageView>(R.id.checkbox)
            faceImageView.loadImage(item.user.thumbnailAvatar)
            checkbox.visibility = if (item.isOpen == 1) View.VISIBLE else View.GONE
        }

    }

    /**
     * Built on first use. The cancel button carries the exit-confirm text and reports
     * onResult(false). The ok button carries the later text and only dismisses the dialog.
     */
    private val tipDialogLazy = lazy<TipsDialog> {
        TipsDialog.builder().apply {
            setTitleRes(R.string.adventure_game_answers_exit_dialog_title)
            setOkListener(TipDialogOkListener)
            setCancelListener(object : DialogBtnListener<TipsDialog> {
                override fun onClick(d: TipsDialog, view: View?): Boolean {
                    callBack?.onResult(false)
                    // Clearing here means a timer expiring later finds no callback to call.
                    callBack = null
                    d.dismiss()
                    return true
                }
            })

            setOkTextRes(R.string.adventure_game_answers_exit_dialog_later)
            setCancelTextRes(R.string.adventure_game_answers_exit_dialog_yes)
        }.build(context)
    }

    private val tipDialog by tipDialogLazy

    private object TipDialogOkListener : DialogBtnListener<TipsDialog> {
        override fun onClick(d: TipsDialog, view: View?): Boolean {
            d.dismiss()
            return true
        }
    }

    interface CallBack {
        fun onResult(open: Boolean)
    }
}
