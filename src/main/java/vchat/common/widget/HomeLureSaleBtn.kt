/*
 * Shows a sale button with the current price and a struck-through old price. setPrice writes both
 * prices from a ProductInfo through the same format string.
 */
package vchat.common.widget

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import vchat.common.R
import vchat.common.entity.ProductInfo

class HomeLureSaleBtn : FrameLayout {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    init {
        LayoutInflater.from(context).inflate(R.layout.lure_home_vip_btn, this)
        // Strikes through the old price, keeping the other paint flags on that text.
        findViewById<TextView>(R.id.price_old).paint.apply { flags = flags or Paint.STRIKE_THRU_TEXT_FLAG }
    }

    fun setPrice(info: ProductInfo) {
        // Both prices go through home_real_price_text with the number's toString value. If context
        // is null, the text is set to null.
        findViewById<TextView>(R.id.price).text = context?.getString(R.string.home_real_price_text, info.real_price.toString())
        findViewById<TextView>(R.id.price_old).text = context?.getString(R.string.home_real_price_text, info.origin_price.toString())
    }
}
