/*
 * Displays the in-call chat as a vertical list that fills from the bottom, with one row layout per
 * message kind. Each MessageData goes by its type to the provider whose viewType matches, so the
 * type values set when messages are built must agree with these providers. addMessage appends a
 * row and scrolls to it. Incoming gift rows build styled text when bound, while the other rows
 * show text already prepared in the model.
 */
package vchat.video.v2

import android.content.Context
import android.graphics.Rect
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.kevin.core.utils.DensityUtil
import vchat.common.widget.customview.MyImageSpan
import vchat.video.R
import vchat.video.live.LiveJoinProvider
import vchat.video.live.LiveLeaveProvider
import vchat.video.v2.FaceVideo2Contract.MessageData

/**
 * face video 2.0 - message view
 */
class FaceVideo2MessageView(context: Context, attrs: AttributeSet?) :
    RecyclerView(context, attrs) {
    private val adapter = Adapter()
    lateinit var messageListener: IMessageView

    init {
        val llm = LinearLayoutManager(context, VERTICAL,false,)
        // New rows appear at the bottom of the list, as in a chat log.
        llm.stackFromEnd = true
        layoutManager = llm
        val margin = DensityUtil.dp2px(context, 4f)
        addItemDecoration(
            object : ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: android.view.View,
                    parent: RecyclerView,
                    state: State,
                ) {
                    super.getItemOffsets(outRect, view, parent, state)
                    // Replaces any other offset with a 4 dp gap above every row, including the
                    // first one.
                    outRect.set(0, margin, 0, 0)
                }
            }
        )
        setAdapter(adapter)
    }

    private inner class Adapter :
        MultipleItemRvAdapter<MessageData, BaseViewHolder>(null) {
        init {
            // The library needs this call after construction; it runs registerItemProvider so rows
            // can be created.
            finishInitialize()
        }

        override fun getViewType(t: MessageData): Int = t.type

        override fun registerItemProvider() {
            mProviderDelegate.registerProvider(MessageInItem())
            mProviderDelegate.registerProvider(MessageOutItem())
            mProviderDelegate.registerProvider(GiftOutItem())
            mProviderDelegate.registerProvider(GiftInItem())
            mProviderDelegate.registerProvider(LiveJoinProvider())
            mProviderDelegate.registerProvider(LiveLeaveProvider())
        }
    }

    private abstract class AbsItemProvider :
        BaseItemProvider<MessageData, BaseViewHolder>()

    /**
     * Unlike the other providers, this is an inner class, and it is the only one that takes
     * non-null data; it shows incoming text on a half-black background.
     */
    private inner class MessageInItem : AbsItemProvider() {

        override fun viewType(): Int = 0

        override fun layout(): Int = R.layout.face_video_2_messages_message_in

        override fun convert(helper: BaseViewHolder, data: MessageData, position: Int) {
            helper.setBackgroundRes(R.id.content, R.drawable.common_shape_bg_half_black_6)
            helper.getView<TextView>(R.id.text).text = data.messageIn?.text
        }
    }

    private class MessageOutItem : AbsItemProvider() {

        override fun viewType(): Int = 1

        override fun layout(): Int = R.layout.face_video_2_messages_message_out

        override fun convert(helper: BaseViewHolder, data: MessageData?, position: Int) {
            // A missing payload shows an empty row instead of failing.
            val text = data?.messageOut?.text ?: ""
            helper.setText(R.id.text, text)
        }
    }

    private class GiftInItem : AbsItemProvider() {

        override fun viewType(): Int = 2

        /**
         * Uses the same layout as MessageInItem but swaps in a red background.
         */
        override fun layout(): Int = R.layout.face_video_2_messages_message_in

        override fun convert(helper: BaseViewHolder, data: MessageData?, position: Int) {
            helper.setBackgroundRes(R.id.content, R.drawable.common_shape_bg_half_red_6)
            data?.giftIn?.let {
                val price = it.gift.giftPrice.toString()
                val formatString = mContext.getString(
                    R.string.face_video2_messages_list_item_gift_in,
                    it.user.getShowNickname(),
                    it.gift.gitfName,
                    price
                )
                val spa = SpannableString(formatString)
                val image =  MyImageSpan(mContext, + R.mipmap.ic_coin_little_small, 1)
                // The price's place is where the format string puts it, whatever the nickname or
                // gift name holds. If the format string has no price, start is -1 and setSpan throws.
                val start = mContext.getString(
                    R.string.face_video2_messages_list_item_gift_in,
                    it.user.getShowNickname(),
                    it.gift.gitfName,
                    "\u0000"
                ).indexOf('\u0000')
                // Example: with the price placeholder at index 14 and price "30", end is 16, so
                // indices 14 and 15 are coloured and the coin image covers index 17, which skips
                // the one character right after the price.
                val end = start + price.length

                spa.setSpan(
                    image, end + 1, end + 2,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                val span =  ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.common_color_FFC300))
                spa.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                helper.setText(R.id.text, spa)
            }
        }
    }

    private class GiftOutItem : AbsItemProvider() {

        override fun viewType(): Int = 3

        override fun layout(): Int = R.layout.face_video_2_messages_message_out

        override fun convert(helper: BaseViewHolder, data: MessageData?, position: Int) {
            val text = data?.giftOut?.text ?: ""
            helper.setText(R.id.text, text)
        }
    }

    fun addMessage(messageData: MessageData) {
        adapter.addData(messageData)
        // After the add, the list holds at least one item, so the target index is never negative;
        // the scroll is animated.
        smoothScrollToPosition(adapter.getData().size - 1)
    }

    fun setListener(listener: IMessageView) {
        messageListener = listener
    }

    interface IMessageView {}

}
