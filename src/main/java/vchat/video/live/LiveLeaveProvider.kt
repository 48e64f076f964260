/*
 * Builds the chat row for a user leaving a live room, with view type 5. The localized coins text
 * is turned into a SpannableString. The amount is colored yellow, and a coin image replaces one
 * character just after it. The VIP badge is toggled as in the join row.
 */
package vchat.video.live

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import vchat.common.widget.customview.MyImageSpan
import vchat.video.R
import vchat.video.v2.FaceVideo2Contract

class LiveLeaveProvider : BaseItemProvider<FaceVideo2Contract.MessageData, BaseViewHolder>() {
    override fun layout(): Int {
        return R.layout.item_live_leave_layout
    }

    override fun convert(helper: BaseViewHolder?, data: FaceVideo2Contract.MessageData?, position: Int) {
        data?.liveMessage?.user?.showRemarkName?.let {
            // The amount shown is the message's time value, turned into text.
            val money: String = data.liveMessage?.time.toString()
            val string = mContext.getString(R.string.coins_from_this_call, it, money)
            val spannableString = SpannableString(string)
            val imageSpan = MyImageSpan(mContext, R.mipmap.ic_coin_little_small, 1)
            // Formatting the same string with a NUL character in place of the amount shows where
            // the amount starts in this locale, wherever the translation puts it.
            val moneyStart = mContext.getString(R.string.coins_from_this_call, it, "\u0000").indexOf('\u0000')
            // This index skips the amount and one more character. For example, if "120" starts at
            // 10, the color covers 10 to 13 and the coin image replaces character 14. So the
            // translation needs at least two characters after the amount.
            val endIndex = moneyStart + money.length + 1
            spannableString.setSpan(imageSpan, endIndex, endIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.common_color_FFC300)), moneyStart, moneyStart + money.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            helper?.setText(
                    R.id.tv_leave_content,
                    spannableString
            )
        }
        data?.liveMessage?.user?.run {
            if (isVip) {
                helper?.setVisible(R.id.vip_logo, true)

            } else {
                // False hides the badge, so recycled rows don't keep a stale VIP logo.
                helper?.setGone(R.id.vip_logo, false)
            }
        }
    }

    override fun viewType(): Int {
        return 5
    }


}
