/*
 * Binds one UserCallHistory row of the call list. convert picks the row background from the
 * adapter position and shows a call counter only when history.count is above 1. It then fills
 * avatar, name and level from the attached user, wires the two buttons, and finally sets the
 * status line. The status line is red missed-call text when history.type is 0; otherwise it is
 * grey duration text with a voice icon for callType 0 and a video icon for any other callType.
 * Both buttons open the same conversation-detail route with the user's ryId; the call button adds
 * flags for an automatic video call.
 */
package vchat.faceme.message.view.viewholder

import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.kevin.core.app.KlCore
import com.kevin.core.utils.TimeUtils

import vchat.common.constant.Values
import vchat.common.entity.UserCallHistory
import vchat.common.greendao.user.UserBase
import vchat.common.widget.UserAvatarView
import vchat.common.widget.UserNameView
import vchat.common.widget.main.MyLevelView
import vchat.faceme.message.R

class CallConversationProvider : BaseItemProvider<UserCallHistory, BaseViewHolder>() {

    /**
     * Keys this provider inside the multi-provider adapter; the other providers in this package
     * use 5 and 6.
     */
    override fun viewType(): Int = 0

    override fun layout(): Int = R.layout.item_call_list

    /**
     * Listeners are set again on every bind, so a recycled holder always acts on the current row's
     * user; a null user sends a null targetId.
     */
    private fun setListener(holder: BaseViewHolder, userInfo: UserBase?) {
        holder.getView<AppCompatImageView>(R.id.to_message).setOnClickListener {
            val postcard = ARouter.getInstance().build("/message/conversation/detail")
            postcard.withInt("type", Values.privateType)
            postcard.withString("targetId", userInfo?.ryId)
            postcard.navigation()
        }
        // Same route as the message button plus call_from "1" and need_auto_callvideo true; this
        // one navigates with mContext, the message button without a context.
        holder.getView<AppCompatImageView>(R.id.to_call).setOnClickListener {
            val builder = ARouter.getInstance().build("/message/conversation/detail")
            builder.withString("targetId", userInfo?.ryId)
            builder.withInt("type", Values.privateType)
            builder.withString("call_from", "1")
            builder.withBoolean("need_auto_callvideo", true)
            builder.navigation(mContext)
        }
    }

    /**
     * Leaves tv_content untouched when history is null.
     */
    protected fun setContent(holder: BaseViewHolder, conversation: UserCallHistory) {
        conversation.history?.let {
            if (it.type == 0) {
                holder.setTextColor(R.id.tv_content, ContextCompat.getColor(mContext, R.color.common_color_red))
                holder.setText(R.id.tv_content, mContext.getString(R.string.missed_call))
                // The icons are cleared because a recycled view may still carry the voice or video
                // icon from an answered call.
                holder.getView<TextView>(R.id.tv_content).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            } else {
                holder.setTextColor(R.id.tv_content, ContextCompat.getColor(mContext, R.color.common_color_999999))
                // callType 0 selects the voice icon; every other value falls to the video icon.
                if (it.callType == 0) {
                    val icon = ContextCompat.getDrawable(mContext, R.mipmap.ic_call_voice)
                    holder.getView<TextView>(R.id.tv_content).setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null)
                } else {
                    val icon = ContextCompat.getDrawable(mContext, R.mipmap.ic_call_video)
                    holder.getView<TextView>(R.id.tv_content).setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null)
                }
                holder.setText(R.id.tv_content, TimeUtils.formatDuration(it.callDuration))
            }
        }
    }

    /**
     * Only adapterPosition 0 gets the rounded-top background. Every other position, including
     * RecyclerView's -1 for no position, gets the square one.
     */
    fun setItemBackground(holder: BaseViewHolder) {
        if (holder.adapterPosition == 0) {
            holder.itemView.background = ContextCompat.getDrawable(KlCore.getApplicationContext(), R.drawable.common_item_bg_upcornor_selector)
        } else {
            holder.itemView.background = ContextCompat.getDrawable(KlCore.getApplicationContext(), R.drawable.common_item_bg_nocornor_selector)
        }
    }

    override fun convert(holder: BaseViewHolder, conversation: UserCallHistory, position: Int) {
        val userInfo = conversation.user
        setItemBackground(holder)

        conversation.history?.let {
            // Example: count 3 shows "3", while count 1 or 0 hides the counter; with null history
            // the visibility is not changed.
            if (it.count > 1) {
                holder.setVisible(R.id.tv_call_count, true)
                val tv_call_count = holder.getView<AppCompatTextView>(R.id.tv_call_count)
                tv_call_count.text = conversation.history?.count.toString()
            } else {
                holder.setVisible(R.id.tv_call_count, false)
            }
        }


        val avatarView = holder.getView<UserAvatarView>(R.id.iv_avatar)
        avatarView.setUser(userInfo)
        avatarView.setDecorationSize(20, 20)
        val nickname = holder.getView<UserNameView>(R.id.tv_nickname)
        val levelView = holder.getView<MyLevelView>(R.id.my_level_view)

        // The remark name is set first, then setUserName receives the same user together with the
        // main text colour.
        nickname.text = userInfo?.showRemarkName
        // With no user, the level view keeps whatever it showed before.
        userInfo?.let {
            levelView.setMyLevel(userInfo.level)
        }
        nickname.setUserName(userInfo, ContextCompat.getColor(KlCore.getApplicationContext(), R.color.common_text_color_main))

        // Listeners and content are applied last, after the shared header views are filled.
        setListener(holder, userInfo)
        setContent(holder, conversation)
    }
}
