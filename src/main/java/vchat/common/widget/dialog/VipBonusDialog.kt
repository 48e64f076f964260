/*
 * Shows a dialog offering free call minutes that can't be cancelled by back press or outside taps.
 * Call later dismisses it and notifies the optional ToastShow. Call now dismisses it, forwards the
 * click to the constructor's listener and reports a click event.
 */
package vchat.common.widget.dialog

import android.app.Activity
import android.view.View
import android.widget.TextView
import vchat.common.R
import vchat.common.analytics.Analytics
import vchat.common.setThrottledClick

class VipBonusDialog(context: Activity, val clickListener: View.OnClickListener?) :
    BaseDialog(context) {
    private var toastShow: ToastShow? = null

    interface ToastShow {
        fun onCallLater()
    }

    init {
        setContentView(R.layout.dialog_vip_bonus)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        // dismiss runs before the callback, so the callback runs while the dialog is already
        // closing.
        findViewById<TextView>(R.id.tv_call_later).setOnClickListener {
            dismiss()
            toastShow?.onCallLater()
        }
        findViewById<TextView?>(R.id.tv_call_now)?.let {
            it.setThrottledClick {
                dismiss()
                clickListener?.onClick(it)
                Analytics.instance.reportClick("180")
            }
        }
    }

    fun getToastShow(): ToastShow? {
        return toastShow
    }

    fun setFreeMinutes(min: Int?) {
       var tvChance=findViewById<TextView?>(R.id.tvChance)
       // A null min is written into the text as "null"; a value of 5 gives "5 min free call with
       // beauties!".
       tvChance?.setText("${min} min free call with beauties!")
    }

    fun setToastShow(toastShow: ToastShow?) {
        this.toastShow = toastShow
    }
}
