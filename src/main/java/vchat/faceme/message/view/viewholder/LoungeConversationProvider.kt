/*
 * Binds a lounge conversation row with a name and an unread badge, but no avatar or message.
 */
package vchat.faceme.message.view.viewholder

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider

import vchat.common.im.bean.DisplayConversation
import vchat.common.widget.UnreadTextView
import vchat.faceme.message.R

/**
 * A lounge chat: the user's name and the unread count.
 */
class LoungeConversationProvider : BaseItemProvider<DisplayConversation, BaseViewHolder>() {

    /**
     * Among the providers here, normal uses 0, recommend 1, lounge 2 and visitors 4; types must
     * not clash.
     */
    override fun viewType(): Int = 2

    override fun layout(): Int = R.layout.item_lounge_conversation

    override fun convert(holder: BaseViewHolder, data: DisplayConversation, position: Int) {
        // Falls back to the target id when the user or its remark name is null.
        holder.setText(R.id.tv_nickname, data.conversationUser?.showRemarkName ?: data.targetId)
        holder.getView<UnreadTextView>(R.id.unread_tv).setNumber(data.unreadMessageCount)
    }
}
