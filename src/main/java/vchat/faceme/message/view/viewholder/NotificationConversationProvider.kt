/*
 * Binds the notification header row (viewType 6). It always uses the rounded-top background, shows
 * the conversation's content or a placeholder string, and feeds the unread badge from counts.
 */
package vchat.faceme.message.view.viewholder

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.kevin.core.app.KlCore

import vchat.common.im.bean.DisplayConversation
import vchat.common.im.bean.NotificationConversation
import vchat.common.widget.UnreadTextView
import vchat.faceme.message.R

class NotificationConversationProvider : BaseItemProvider<DisplayConversation, BaseViewHolder>() {

    override fun viewType(): Int = 6

    override fun layout(): Int = R.layout.conversation_header

    override fun convert(holder: BaseViewHolder?, data: DisplayConversation?, position: Int) {
        holder?.itemView?.background = ContextCompat.getDrawable(KlCore.getApplicationContext(), R.drawable.common_item_bg_upcornor_selector)

        // Relies on the adapter only routing NotificationConversation items here; any other
        // DisplayConversation throws ClassCastException.
        val notificationConversation = data as NotificationConversation
        // Null and empty content both fall back to the you_have_no_notification text.
        if (notificationConversation.content == null || notificationConversation.content!!.isEmpty()) {
            holder?.setText(R.id.tv_content, R.string.you_have_no_notification)
        } else {
            holder?.setText(R.id.tv_content, notificationConversation.content)
        }
        // counts is narrowed with toInt() before reaching the badge.
        holder?.getView<UnreadTextView?>(R.id.unread_tv)?.setNumber(notificationConversation.counts.toInt())
    }

}
