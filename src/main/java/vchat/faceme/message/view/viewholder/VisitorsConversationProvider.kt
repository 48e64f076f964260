/*
 * Binds the single visitors row. It shows the total visitor count in a formatted string and the
 * unread visitors as a badge.
 */
package vchat.faceme.message.view.viewholder

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider

import vchat.common.im.bean.DisplayConversation
import vchat.common.im.bean.VisitorsConversation
import vchat.common.widget.UnreadTextView
import vchat.faceme.message.R

/**
 * The visitors row: how many looked at the user's profile, the unread ones as a badge.
 */
class VisitorsConversationProvider : BaseItemProvider<DisplayConversation, BaseViewHolder>() {

    override fun viewType(): Int = 4

    override fun layout(): Int = R.layout.item_visitors_conversation

    override fun convert(holder: BaseViewHolder, data: DisplayConversation, position: Int) {
        // Rows of this type must carry a VisitorsConversation; any other DisplayConversation makes
        // this cast throw.
        val visitors = data as VisitorsConversation
        holder.setText(R.id.tv_content, mContext.getString(R.string.message_visitors_count, visitors.totalMsgCount))
        // The unread count is converted with toInt because setNumber takes an Int.
        holder.getView<UnreadTextView>(R.id.unread_tv).setNumber(visitors.unReadMsgCount.toInt())
    }
}
