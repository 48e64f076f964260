/*
 * Shows a countdown dialog that cannot be cancelled by touch or back, so it closes only through
 * the OK button or refresh(). show() starts refresh(), which reposts a message to the handler
 * every 1000 ms, and each message calls refresh() again. The loop ends once the dialog is hidden
 * or the TimeObj stops counting. onStop() and the else branch both clear pending messages so no
 * refresh runs after the dialog is gone.
 */
package vchat.common.voice.remind

import android.content.Context
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.TextView
import vchat.common.R
import vchat.common.agora.VoiceTimeManager
import vchat.common.widget.TimeCountView
import vchat.common.widget.dialog.BaseDialog

class VoiceRemindDialog : BaseDialog {
    /**
     * Created without an explicit Looper, so its messages run on the looper of the thread that
     * builds the dialog.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            refresh()
        }
    }

    private val time: VoiceTimeManager.TimeObj

    constructor(context: Context, time: VoiceTimeManager.TimeObj) : super(context) {
        this.time = time
        setContentView(R.layout.voice_remind_count_dialog)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        findViewById<TimeCountView>(R.id.time_count_view).showTime(time.remainingTime())
        findViewById<TextView>(R.id.btn_ok).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })
    }

    // Updates the countdown once per second while it runs, otherwise closes the dialog.
    private fun refresh() {
        if (isShowing && time.isCounting()) {
            findViewById<TimeCountView>(R.id.time_count_view).showTime(time.remainingTime())
            handler.sendMessageDelayed(handler.obtainMessage(0), 1000)
        } else {
            handler.removeCallbacksAndMessages(null)
            dismiss()
        }
    }

    override fun dismiss() {
        try {
            super.dismiss()
        } catch (e: Throwable) {
        }
    }

    override fun onStop() {
        super.onStop()
        handler.removeCallbacksAndMessages(null)
    }

    override fun show() {
        super.show()
        refresh()
    }
}
