/*
 * Shows a tips dialog with a content string, a confirm button and a close icon, and reports the
 * result through an optional Listener. The confirm click sets the confirmed flag before
 * dismissing, and the dismiss override reads that flag. A dismissal after confirm reports only
 * onConfirm, and any other dismissal reports cancel. Setters return the dialog so calls can be
 * chained.
 */
package vchat.common.widget.dialog

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import vchat.common.R

class TipsNormalDialog(context: Context, content: String) : BaseDialog(context) {
    interface Listener {
        fun onConfirm()
        fun cancel()
    }

    /**
     * Only the confirm button sets this, and nothing resets it, so later dismissals also skip
     * cancel.
     */
    private var confirmed: Boolean = false
    private var listener: Listener? = null

    init {
        setContentView(R.layout.dialog_tips_normal)
        findViewById<AppCompatTextView>(R.id.tv_content).text = content
        findViewById<AppCompatTextView>(R.id.tv_ok).setOnClickListener {
            // This is set before dismiss() so that the override does not also call cancel.
            confirmed = true
            listener?.onConfirm()
            dismiss()
        }
        findViewById<AppCompatImageView>(R.id.close_iv).setOnClickListener {
            dismiss()
        }
    }

    fun setListener(listener: Listener): TipsNormalDialog {
        this.listener = listener
        return this
    }

    override fun dismiss() {
        super.dismiss()
        if (!confirmed) {
            listener?.cancel()
        }
    }

    fun setOkText(txt: String): TipsNormalDialog {
        findViewById<TextView>(R.id.tv_ok).text = txt
        findViewById<TextView>(R.id.tv_ok).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        return this
    }

    fun setCloseVisible(isShow: Boolean): TipsNormalDialog {
        // INVISIBLE keeps the icon's space in the layout, so hiding it does not shift the other
        // views.
        findViewById<ImageView>(R.id.close_iv).visibility = if (isShow) View.VISIBLE else View.INVISIBLE
        return this
    }
}
