/*
 * Binds a recommended-user row with only an avatar and a name; no content, time or unread badge is
 * set.
 */
package vchat.faceme.message.view.viewholder

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider

import vchat.common.im.bean.DisplayConversation
import vchat.common.widget.UserAvatarView
import vchat.faceme.message.R

/**
 * A recommended user: avatar and name.
 */
class RecommendConversationProvider : BaseItemProvider<DisplayConversation, BaseViewHolder>() {

    /**
     * Keeps this row type apart from normal (0), lounge (2) and visitors (4).
     */
    override fun viewType(): Int = 1

    override fun layout(): Int = R.layout.item_recommend_conversation

    override fun convert(holder: BaseViewHolder, data: DisplayConversation, position: Int) {
        holder.getView<UserAvatarView>(R.id.iv_avatar).setUser(data.conversationUser)
        // Uses the target id when the user or its remark name is null.
        holder.setText(R.id.tv_nickname, data.conversationUser?.showRemarkName ?: data.targetId)
    }
}
