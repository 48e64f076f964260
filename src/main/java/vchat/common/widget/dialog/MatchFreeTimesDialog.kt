/*
 * Loads one product through ProductPresenter and fills a pay prompt with its match count and
 * prices; tapping the action opens RoomPayListDialog with whatever product has arrived. The
 * presenter call at the end of onViewCreated leads to showSelectedProduct, which stores the
 * product in productInfo, so a tap before that passes null. A looping scale animation pulses the
 * action area from onViewCreated until onDestroyView cancels it, and the close button gets its
 * listener at once but is made visible only after a two-second delay.
 */
package vchat.common.widget.dialog

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import com.kevin.core.utils.DensityUtil

import vchat.common.R
import vchat.common.analytics.Analytics
import vchat.common.entity.ProductInfo
import vchat.common.mvp.CenterFragmentDialog
import vchat.common.pay.ProductContract
import vchat.common.pay.ProductPresenter

class MatchFreeTimesDialog : CenterFragmentDialog<ProductPresenter>(), ProductContract.View {

    private var productInfo: ProductInfo? = null

    /**
     * Kept so onDestroyView can cancel the infinite animation; otherwise it would go on running
     * after the view is gone.
     */
    private var scaleAnimator: ValueAnimator? = null

    override fun createPresenter(): ProductPresenter = ProductPresenter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_match_free_times, null);
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<AppCompatImageView>(R.id.iv_close)?.setOnClickListener { dismiss() }

        // Reads the view again through getView() when the delay ends, so nothing happens if the
        // view has already been destroyed by then.
        requireView().findViewById<AppCompatImageView>(R.id.iv_close)?.postDelayed({
            getView()?.findViewById<AppCompatImageView>(R.id.iv_close)?.visibility = View.VISIBLE;
        }, 2000)

        requireView().findViewById<AppCompatTextView>(R.id.tv_action).setOnClickListener {
            //打开充值弹窗
            Analytics.instance.reportClick("340")

            // Hands over the product stored by showSelectedProduct, which stays null until the
            // presenter has answered.
            val dialog = RoomPayListDialog(productInfo , 67.toString())
            dialog.showDialog(activity?.supportFragmentManager)
        }

        val animator = ObjectAnimator.ofFloat(1.1f, 0.9f)
        scaleAnimator = animator
        // Each frame writes the animated value to both scaleX and scaleY of cl_action, so the area
        // grows and shrinks evenly between 1.1 and 0.9.
        animator.addUpdateListener { animation ->
            animation.duration = 300
            animation.repeatCount = ValueAnimator.INFINITE
            animator.repeatMode = ValueAnimator.REVERSE
            if (animation.animatedValue is Float) {
                if (getView()?.findViewById<ConstraintLayout>(R.id.cl_action) != null) {
                    getView()?.findViewById<ConstraintLayout>(R.id.cl_action)?.scaleX = animation.animatedValue as Float
                    getView()?.findViewById<ConstraintLayout>(R.id.cl_action)?.scaleY = animation.animatedValue as Float
                }
            }
        }
        //启动缩放动画
        animator.start()

        presenter.loadProduct(9019)
    }

    override fun onDestroyView() {
        // Cancelled before super so no further update lands on a view that is being torn down.
        scaleAnimator?.cancel()
        scaleAnimator = null
        super.onDestroyView()
    }

    /**
     * Left empty: this dialog only uses the single product delivered to showSelectedProduct.
     */
    override fun showProducts(products: List<ProductInfo>?, count: Long) {

    }

    override fun showSelectedProduct(info: ProductInfo?) {
        productInfo = info;

        // Runs even when info is null; the other fields are filled only for a non-null product.
        getView()?.findViewById<TextView>(R.id.tv_nums)?.text = "x" + info?.match_times
        info?.let {
            getView()?.findViewById<TextView>(R.id.tv_times_match)?.text = getString(R.string.string_match_times, it.match_times.toString())
            // For real_price 0.99 and origin_price 4.99 this gives "$0.99/$4.99"; every span below
            // splits at the "/" found by indexOf.
            val originString = "$" + it.real_price + "/$" + it.origin_price;
            val discountString = "SAVE " + it.display_country_price
            val spannableString = SpannableStringBuilder(originString)
            //设置字体大小
            spannableString.setSpan(AbsoluteSizeSpan(DensityUtil.dp2px(context, 16f)), 0, originString.indexOf("/"), Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(StyleSpan(Typeface.BOLD), 0, originString.indexOf("/"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(StrikethroughSpan(), originString.indexOf("/"), originString.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(AbsoluteSizeSpan(DensityUtil.dp2px(context, 12f)), originString.indexOf("/"), originString.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

            getView()?.findViewById<AppCompatTextView>(R.id.tv_action)?.text =spannableString
            getView()?.findViewById<AppCompatTextView>(R.id.tv_discount)?.text =discountString
        }
    }

    override fun isDialogCancelable(): Boolean = true

}
