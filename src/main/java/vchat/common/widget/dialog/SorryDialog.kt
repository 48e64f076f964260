package vchat.common.widget.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import vchat.common.R

/**
 * Tells the user the draw won nothing; "try again" runs the given action.
 */
class SorryDialog(context: Context, private val tryAgain: View.OnClickListener?) : BaseDialog(context) {

    init {
        setContentView(R.layout.dialog_sorry)
        findViewById<TextView>(R.id.btn_ok).setOnClickListener {
            dismiss()
            tryAgain?.onClick(it)
        }
        findViewById<View>(R.id.iv_close).setOnClickListener { dismiss() }
    }
}
