/*
 * Inflates the conversation overlay into this FrameLayout. The caller can then add chat messages
 * and attach actions to its conversation, recharge and gift buttons. The layout is inflated in
 * init, so the findViewById lookups in both methods rely on it being there. setActionListeners
 * wires the click handlers and also shows or hides the recharge and gift buttons together.
 */
package vchat.video.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import vchat.common.manager.UserManager
import vchat.common.widget.ToastUtils
import vchat.video.R
import vchat.video.v2.FaceVideo2Contract.MessageData
import vchat.video.v2.FaceVideo2MessageView

class VideoConversationView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet?
) : FrameLayout(context, attributeSet) {
    fun showMessageData(messageData: MessageData) {
        // Each call adds one message to the message list view.
        findViewById<FaceVideo2MessageView>(R.id.recycler_view).addMessage(messageData)
    }

    fun setActionListeners(conversation: () -> Unit, giftBlock: () -> Unit, chargeBlock: () -> Unit,
                            isNeedRechargeAndGift: Boolean, checkMcnUser: Boolean) {
        findViewById<TextView>(R.id.face_video_conversation).let {
            it.setOnClickListener {
                conversation.invoke()
            }
        }
        findViewById<ImageView>(R.id.face_video_charge).let {
            it.setOnClickListener {
                chargeBlock.invoke()
            }
        }
        findViewById<ImageView>(R.id.face_video_gift).let {
            it.setOnClickListener {
                // When checkMcnUser is set, a user whose info reports isMcnUser gets a toast
                // instead, and the gift action does not run.
                if (checkMcnUser) {
                    val userInfo = UserManager.getInstance().userInfo
                    if (userInfo.isMcnUser()) {
                        ToastUtils.show(context.getString(R.string.you_can_not_send_present))
                        return@setOnClickListener
                    }
                }
                giftBlock.invoke()
            }
        }

        // One flag controls both the recharge and gift buttons; their listeners are set above even
        // when the buttons are hidden.
        if(isNeedRechargeAndGift){
            findViewById<ImageView>(R.id.face_video_charge).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.face_video_gift).visibility = View.VISIBLE
        }else{
            findViewById<ImageView>(R.id.face_video_charge).visibility = View.GONE
            findViewById<ImageView>(R.id.face_video_gift).visibility = View.GONE
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_video_conversation, this)

    }
}
