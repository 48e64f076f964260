/*
 * A FrameLayout that inflates the call layout and exposes setters to place video surfaces, toggle
 * the connected widgets, show messages, wire button actions, and display the user, price and
 * timer. Views are looked up by id on each call, with no cached references. Video surfaces are
 * tagged "locale" or "remote", so setRemoteView can tell which surface sits in which container.
 * The counter text is shared by setFreeTime and setTime, whichever ran last sets its value and
 * style.
 */
package vchat.video.v2

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.kevin.core.imageloader.FaceImageView
import vchat.common.entity.GiftBean
import vchat.common.greendao.user.UserBase
import vchat.common.util.TimeFormatUtil
import vchat.video.R
import vchat.video.date.FrontView
import vchat.video.view.VideoConversationView
import vchat.video.view.VideoEmojiView

class FaceVideo2VideoView(context: Context, attr: AttributeSet?) :
    FrameLayout(context, attr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.face_video_2_video_view, this)
    }

    /**
     * Replaces whatever the local container held, so only one local surface is present.
     */
    fun setLocalView(view: View) {
        findViewById<FrameLayout>(R.id.locale_view).let {
            it.removeAllViews()
            it.addView(view)
            view.tag = "locale"
        }
    }

    fun setRemoteView(view: View) {
        // Clears the remote container first, so only the newest remote surface is in it before the
        // swap check.
        findViewById<FrontView>(R.id.remote_view).let {
            it.removeAllViews()
            it.addView(view)
            view.tag = "remote"
        }
        //两个容器中的画面互换
        if (findViewById<FrameLayout>(R.id.locale_view).childCount > 0 &&
            findViewById<FrontView>(R.id.remote_view).childCount > 0
        ) {
            // The swap runs only while the local container still holds the surface tagged
            // "locale": the local surface moves into the remote container and the new remote
            // surface into the local one. Afterwards the local container's child carries the
            // "remote" tag, so later calls do not swap again.
            val localView = findViewById<FrameLayout>(R.id.locale_view).getChildAt(0)
            if (localView.tag == "locale") {
                findViewById<FrameLayout>(R.id.locale_view).removeView(localView)
                val remoteView = findViewById<FrontView>(R.id.remote_view).getChildAt(0)
                findViewById<FrontView>(R.id.remote_view).removeView(remoteView)
                findViewById<FrameLayout>(R.id.locale_view).addView(remoteView)
                findViewById<FrontView>(R.id.remote_view).addView(localView)
            }
        }
    }

    fun setVideoGroupVisible(connected: Boolean) {
        findViewById<Group>(R.id.video_group).let {
            // GONE takes every view in the group out of the layout, not just out of sight.
            it.visibility = if (connected) View.VISIBLE else View.GONE
        }
    }

    fun showMessage(messageData: FaceVideo2Contract.MessageData) {
        findViewById<VideoConversationView>(R.id.conversation_view).showMessageData(messageData)
    }

    /**
     * Clicks on the close view replace any earlier listener; isNeedRechargeAndGift is passed
     * through to the conversation view unchanged.
     */
    fun bindActions(
        conversation: () -> Unit,
        close: () -> Unit,
        giftBlock: () -> Unit,
        chargeBlock: () -> Unit,
        isNeedRechargeAndGift:Boolean,
        onClick: (GiftBean) -> Unit
    ) {
        findViewById<ImageView>(R.id.close_view).setOnClickListener {
            close()
        }
        findViewById<VideoConversationView>(R.id.conversation_view).setActionListeners(
            conversation, giftBlock, chargeBlock,isNeedRechargeAndGift,false
        )
        findViewById<VideoEmojiView>(R.id.emoji_view).setOnEmojiClickListener(onClick)
    }

    fun bindUser(user: UserBase) {
        findViewById<TextView>(R.id.name).let {
            it.text = user.showRemarkName
        }
        findViewById<FaceImageView>(R.id.user_avatar).let {
            it.reset()
            it.setImageUrl(user.avatar)
        }
    }

    /**
     * Uses the highlight color and fake bold, which setTime resets to white and normal weight. The
     * value is formatted as given, while setTime divides by 1000 first: setFreeTime(65) and
     * setTime(65000) both format 65.
     */
    fun setFreeTime(time: Long) {
        findViewById<TextView>(R.id.count_view).setTextColor(0xfffd4109.toInt())
        findViewById<TextView>(R.id.count_view).paint.isFakeBoldText = true
        findViewById<TextView>(R.id.count_view).text = TimeFormatUtil.formatDuration(time.toInt())
    }

    /**
     * A price of zero or less hides the price row, but the text is still set, so a later positive
     * price shows the new number.
     */
    fun setPrice(price: Long) {
        findViewById<LinearLayout>(R.id.face_video_price_layout).visibility =
            if (price > 0) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.price_view).text = price.toString()
    }

    fun setTime(time: Long) {
        findViewById<TextView>(R.id.count_view).let {
            it.setTextColor(Color.WHITE)
            it.paint.isFakeBoldText = false
            // Integer division drops the sub-second part: 65999 ms formats as 65.
            it.text = TimeFormatUtil.formatDuration((time / 1000).toInt())
        }
    }
}
