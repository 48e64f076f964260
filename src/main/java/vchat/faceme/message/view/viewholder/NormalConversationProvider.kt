/*
 * Binds an ordinary conversation row. It fills the avatar, a name from the group or user, a
 * content line, a formatted time and an unread badge. content picks what the second line shows.
 */
package vchat.faceme.message.view.viewholder

import android.text.TextUtils

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider

import vchat.common.greendao.im.ImTextBean
import vchat.common.greendao.im.ImTipBean
import vchat.common.im.bean.DisplayConversation
import vchat.common.util.ChatDateUtils
import vchat.common.widget.UnreadTextView
import vchat.common.widget.UserAvatarView
import vchat.faceme.message.R
import vchat.faceme.message.utily.TipMessageFormatContent

/**
 * One chat in the conversation list: avatar, name, the draft or latest message, its time and the
 * unread count.
 */
class NormalConversationProvider : BaseItemProvider<DisplayConversation, BaseViewHolder>() {

    override fun viewType(): Int = 0

    override fun layout(): Int = R.layout.item_conversation

    override fun convert(holder: BaseViewHolder, data: DisplayConversation, position: Int) {
        holder.getView<UserAvatarView>(R.id.iv_avatar).setUser(data.conversationUser)
        // The group's display name comes first, then the user's remark name, and the raw target id
        // is last when both are null.
        holder.setText(R.id.tv_nickname, data.group?.displayName ?: data.conversationUser?.showRemarkName ?: data.targetId)
        holder.setText(R.id.tv_content, content(data))
        // A sentTime of 0 or less leaves the time blank instead of formatting it.
        holder.setText(R.id.tv_time, if (data.sentTime > 0) ChatDateUtils.formatChatTime(data.sentTime, mContext) else "")
        holder.getView<UnreadTextView>(R.id.unread_tv).setNumber(data.unreadMessageCount)
    }

    /**
     * A non-empty draft wins over the latest message. With no message the line is empty. A text
     * message shows its text, or empty when that is null; a tip message shows its formatted tip,
     * and any other kind shows a generic received-message string.
     */
    private fun content(data: DisplayConversation): CharSequence {
        if (!TextUtils.isEmpty(data.draft)) {
            return mContext.getString(R.string.message_draft, data.draft)
        }
        val content = data.message?.content ?: return ""
        return when (content) {
            is ImTextBean -> content.content ?: ""
            is ImTipBean -> TipMessageFormatContent.getTipText(data)
            else -> mContext.getString(R.string.common_receive_message)
        }
    }
}
