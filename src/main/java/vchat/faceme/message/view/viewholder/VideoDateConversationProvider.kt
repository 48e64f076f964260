/*
 * Binds the video-date entry row (viewType 5). It always applies the rounded-top background and
 * sets the unread badge from matchTimes.
 */
package vchat.faceme.message.view.viewholder

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.kevin.core.app.KlCore

import vchat.common.im.bean.DisplayConversation
import vchat.common.im.bean.VideoDateConversation
import vchat.common.widget.UnreadTextView
import vchat.faceme.message.R

class VideoDateConversationProvider : BaseItemProvider<DisplayConversation, BaseViewHolder>() {

    override fun viewType(): Int = 5

    override fun layout(): Int = R.layout.item_video_date_conversation

    override fun convert(holder: BaseViewHolder?, data: DisplayConversation?, position: Int) {
        holder?.itemView?.background = ContextCompat.getDrawable(KlCore.getApplicationContext(), R.drawable.common_item_bg_upcornor_selector)

        // The data must be a VideoDateConversation, or the cast throws.
        val videoDateConversation = data as VideoDateConversation
        //只显示不超过10的未读数，超过10时显示0
        if (videoDateConversation.matchTimes <= 10)
            // Example: matchTimes 7 shows 7, 10 still shows 10, and 11 passes 0 to setNumber.
            holder?.getView<UnreadTextView?>(R.id.unread_tv).let { it?.setNumber(videoDateConversation.matchTimes) }
        else holder?.getView<UnreadTextView?>(R.id.unread_tv)?.setNumber(0)
    }

}
