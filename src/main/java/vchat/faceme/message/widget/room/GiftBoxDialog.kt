/*
 * Shows a gift-box offer in a dialog that back and outside touches cannot dismiss. It fills up to
 * three sub-gift icons with their counts, strikes through the original price and puts the current
 * price on the OK button. The close icon cancels the dialog, and setOkClickListener lets the
 * caller handle OK.
 */
package vchat.faceme.message.widget.room

import android.content.Context
import android.graphics.Paint
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.kevin.core.imageloader.FaceImageView

import vchat.common.entity.GiftInfo
import vchat.common.entity.Sub
import vchat.common.widget.dialog.BaseDialog
import vchat.faceme.message.R

class GiftBoxDialog(context: Context, gift_info: GiftInfo) : BaseDialog(context) {

    init {
        // The content must be set first so the findViewById lookups that follow find these views.
        setContentView(R.layout.gift_box_dialog_layout)
        // Adds strike-through to the existing paint flags rather than replacing them.
        findViewById<TextView>(R.id.old).paint.apply { flags = flags or Paint.STRIKE_THRU_TEXT_FLAG }
        // Neither outside touches nor back dismiss it; the close icon's cancel is the built-in way
        // out.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        val list: List<Sub>? = gift_info.sub_list
        if (list != null) {
            // Each of the first three entries fills its own icon and count; a list of two leaves
            // the third slot with its layout defaults, and a null list leaves all three that way.
            val sub = list.getOrNull(0)
            sub?.let {
                findViewById<FaceImageView>(R.id.gift1).loadImage(sub.icon)
                findViewById<TextView>(R.id.gift1_tv).text = this.context.getString(R.string.gift_box_item_count, sub.gift_count)
            }
        }
        if (list != null) {
            val sub = list.getOrNull(1)
            sub?.let {
                findViewById<FaceImageView>(R.id.gift2).loadImage(sub.icon)
                findViewById<TextView>(R.id.gift2_tv).text = this.context.getString(R.string.gift_box_item_count, sub.gift_count)
            }
        }
        if (list != null) {
            val sub = list.getOrNull(2)
            sub?.let {
                findViewById<FaceImageView>(R.id.gift3).loadImage(sub.icon)
                findViewById<TextView>(R.id.gift3_tv).text = this.context.getString(R.string.gift_box_item_count, sub.gift_count)
            }
        }
        findViewById<AppCompatImageView>(R.id.iv_close).setOnClickListener {
            cancel()
        }
        findViewById<TextView>(R.id.old).text = gift_info.product_info.display_country_origin_price
        findViewById<TextView>(R.id.btn_ok).text = gift_info.product_info.display_country_price
    }

    fun setOkClickListener(click: View.OnClickListener?) {
        // Passing null clears any earlier listener; the safe call does nothing if btn_ok is not
        // found.
        findViewById<TextView>(R.id.btn_ok)?.setOnClickListener(click)
    }
}
