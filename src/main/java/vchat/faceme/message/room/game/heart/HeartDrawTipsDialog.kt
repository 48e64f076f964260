/*
 * Asks the user to confirm paying a cost before a draw and reports the choice through a callback
 * with the state of a toggleable checkbox. showCostTip shows a tab in the title as a cost icon and
 * rebinds both buttons each time it is called.
 */
package vchat.faceme.message.room.game.heart

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan
import android.widget.LinearLayout
import android.widget.TextView
import com.kevin.core.app.KlCore
import com.kevin.core.utils.DensityUtil
import vchat.common.widget.dialog.BaseDialog
import vchat.faceme.message.R

class HeartDrawTipsDialog(context: Context?) : BaseDialog(context) {
    companion object {
        /**
         * The icon size is 20 dp converted to pixels once, through the app context, when the class
         * is first used.
         */
        private val iconSize = DensityUtil.dp2px(KlCore.getAppContext()!!, 20f).toInt()
    }

    init {
        setContentView(R.layout.heart_draw_tip_dialog)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        // Each tap flips the selected state, and that state is the "tip" flag passed to the
        // callback.
        findViewById<LinearLayout>(R.id.checkbox).setOnClickListener {
            findViewById<LinearLayout>(R.id.checkbox).isSelected = !findViewById<LinearLayout>(R.id.checkbox).isSelected
        }
    }

    fun showCostTip(cost: Int, block: (ok: Boolean, tip: Boolean) -> Unit) {
        var str = context.getString(R.string.heart_draw_game_tip_dialog_title, cost)
        var index = str.indexOf('\t')
        // The checkbox is reset to selected on every call, whatever it was left at before.
        findViewById<LinearLayout>(R.id.checkbox).isSelected = true
        // 标题中的制表符替换为图标
        if (index > 0 && index < str.length - 1) {
            val spannableString = SpannableString(str)
            val drawable = context.resources.getDrawable(R.mipmap.heart_draw_cost)
            drawable.setBounds(0, 0, iconSize, iconSize)
            // The span covers only the tab character, so the text on either side is unchanged.
            spannableString.setSpan(ImageSpan(drawable), index, index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            findViewById<TextView>(R.id.dialog_title).text = spannableString
        }

        findViewById<TextView>(R.id.btn_ok).setOnClickListener {
            // The callback runs before dismiss, with ok true for confirm and false for cancel.
            block(true, findViewById<LinearLayout>(R.id.checkbox).isSelected)
            dismiss()
        }

        findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
            block(false, findViewById<LinearLayout>(R.id.checkbox).isSelected)
            dismiss()
        }
    }
}
