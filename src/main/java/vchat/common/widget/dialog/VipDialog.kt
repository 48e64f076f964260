/*
 * Shows a VIP prompt with a title, a summary and a button label that can't be cancelled by back
 * press or outside taps. The button and the close icon each pass this dialog to a lambda the
 * caller supplies. The dialog never dismisses itself on these taps, so charge and dismis decide
 * whether it closes. The second constructor turns string resource ids into text and then calls the
 * primary one.
 */
package vchat.common.widget.dialog

import android.content.Context
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import vchat.common.R
import vchat.common.widget.ShadowLayout

class VipDialog(
    context: Context?,
    title: CharSequence,
    summary: CharSequence,
    btn: CharSequence,
    charge: (VipDialog) -> Unit,
    dismis: (VipDialog) -> Unit
) : BaseDialog(context) {

    private val chargeAction: (VipDialog) -> Unit = charge
    private val dismissAction: (VipDialog) -> Unit = dismis

    constructor(
        context: Context,
        title: Int,
        summary: Int,
        btn: Int,
        charge: (VipDialog) -> Unit,
        dismis: (VipDialog) -> Unit
    ) :
            this(
                context,
                context.getString(title),
                context.getString(summary),
                context.getString(btn),
                charge,
                dismis
            )

    init {
        setContentView(R.layout.vip_dialog)
        findViewById<TextView>(R.id.btn_ok_tv).text = btn
        findViewById<TextView>(R.id.dialog_title).text = title
        findViewById<TextView>(R.id.content).text = summary
        findViewById<ShadowLayout>(R.id.btn_ok).setOnClickListener {
            chargeAction(this)
        }
        findViewById<AppCompatImageView>(R.id.iv_close).setOnClickListener {
            dismissAction(this)
        }
        setCanceledOnTouchOutside(false)
        // With back press and outside taps disabled, the close icon and the button are the only
        // ways out this dialog offers.
        setCancelable(false)
    }

}
