/*
 * Shows a product's discount pricing: the real price, the original price struck through, and a
 * savings label with a match count. A null info leaves all views unchanged.
 */
package vchat.common.widget.customview

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import kotlinx.android.synthetic.main.view_match_discount.view.*
import vchat.common.R
import vchat.common.entity.ProductInfo

class MatchDiscountView : FrameLayout{
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){
        LayoutInflater.from(context).inflate(R.layout.view_match_discount, this)
    }

    fun setProductInfo(info : ProductInfo?){
        info?.let {
            real_price?.text = "$"+ it.real_price
            origin_price?.paintFlags = origin_price.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            origin_price?.text = "$"+ it.origin_price
            // Counts above 500000 read as unlimited: 500001 shows Best Offer and Unlimited, while
            // 30 shows SAVE plus the country price and x30.
            if(it.match_times > 500000){
                tv_save?.text = "Best Offer"
                tv_times?.text = "Unlimited"
            }else{
                tv_save?.text = "SAVE "+ it.display_country_price
                tv_times?.text = "x" + it.match_times
            }
        }

    }
}
