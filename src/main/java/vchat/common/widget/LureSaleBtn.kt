/*
 * Inflates a price button that shows a product's current price next to its original price. The
 * original price is drawn with a strike-through set once at construction. setPrice only replaces
 * the two texts, so it can be called again for each new ProductInfo.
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

class LureSaleBtn constructor(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.lure_vip_btn, this)
        findViewById<TextView>(R.id.price_old).apply {
            paint.apply {
                // Adds strike-through to the existing paint flags, so flags such as anti-alias
                // are kept.
                flags = flags or Paint.STRIKE_THRU_TEXT_FLAG
            }
        }
    }

    /**
     * Both texts come from the display price fields as given, with no formatting here.
     */
    fun setPrice(info: ProductInfo) {
        findViewById<TextView>(R.id.price).text = info.display_country_price
        findViewById<TextView>(R.id.price_old).text = info.display_country_origin_price
    }
}
