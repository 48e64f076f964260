/*
 * Builds the chat row for a user joining a live room, with view type 4. The row shows the user's
 * remark name inside the localized entered-room text. A VIP badge is shown or hidden from the
 * user's isVip flag.
 */
package vchat.video.live

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import vchat.video.R
import vchat.video.v2.FaceVideo2Contract

class LiveJoinProvider : BaseItemProvider<FaceVideo2Contract.MessageData, BaseViewHolder>() {
    override fun layout(): Int {
        return R.layout.item_live_join_layout
    }

    override fun convert(helper: BaseViewHolder?, data: FaceVideo2Contract.MessageData?, position: Int) {
        // If the message, user or remark name is null, the whole let yields null and that null is
        // passed as the row text.
        helper?.setText(
            R.id.tv_join_content,
                data?.liveMessage?.user?.showRemarkName?.let {
                        mContext.getString(R.string.entered_room, it)

                }
        )
        data?.liveMessage?.user?.run {
            if (isVip) {
                helper?.setVisible(R.id.vip_logo, true)
            } else {
                // Passing false to setGone hides the badge. A recycled row that showed a VIP user
                // therefore loses the badge for a non-VIP one.
                helper?.setGone(R.id.vip_logo, false)
            }
        }
    }

    override fun viewType(): Int {
        return 4
    }
}
