/*
 * Shows the answer to an induce call: an icon colored green or grey and a text with the girl's
 * nickname. show stores positive and nickname on the new instance before showDialog, so
 * onViewCreated reads them when it builds the view. The returned instance lets the caller close
 * the dialog.
 */
package vchat.video.induce

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import vchat.common.mvp.CenterFragmentDialog
import vchat.common.mvp.ForegroundPresenter
import vchat.common.mvp.ForegroundView
import vchat.video.R

/**
 * The answer of the girl of the induce match: positive, she takes the call; otherwise she can't.
 */
class InduceCallResultDialog : CenterFragmentDialog<ForegroundPresenter<ForegroundView>>() {

    private var positive = false
    private var nickname: String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_induce_call_result, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // ARGB values with full alpha, green when she accepted and light grey otherwise. toInt is
        // needed because these literals are Long, being above Int.MAX_VALUE.
        view.findViewById<View>(R.id.result_icon).setBackgroundColor(if (positive) 0xFF00D471.toInt() else 0xFFCCCCCC.toInt())
        // Both string resources take the nickname as their format argument.
        view.findViewById<AppCompatTextView>(R.id.result_text).text = getString(
            if (positive) R.string.induce_call_accepted else R.string.induce_call_refused, nickname)
    }

    /**
     * Tells the base dialog it is not cancelable, so closing it is left to whoever holds the
     * instance from show.
     */
    override fun isDialogCancelable(): Boolean = false

    companion object {
        fun show(fm: FragmentManager, positive: Boolean, nickname: String): InduceCallResultDialog {
            val dialog = InduceCallResultDialog()
            dialog.positive = positive
            dialog.nickname = nickname
            dialog.showDialog(fm)
            return dialog
        }
    }
}
