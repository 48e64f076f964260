/*
 * Hosts two gift rows (gift1, gift2) and a join row, and shows gifts in them. A gift that finds no
 * slot waits in a queue. Each row reports back through onFinish, which drains the queue and hides
 * the whole view once nothing is queued or running, then calls onIdle. Visibility is managed only
 * inside this class through super.setVisibility, because the public setter throws.
 */
package vchat.faceme.message.widget.room

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.kevin.core.utils.LogUtil

import java.util.LinkedList

import kotlinx.android.synthetic.main.gift_animation_view.view.*

import vchat.common.entity.RoomGift
import vchat.common.greendao.user.UserBase
import vchat.faceme.message.R

class GiftAnimationView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), AbsRoomAnimationItem.CallBack {


    /**
     * onIdle fires after the view has hidden itself with nothing left to show; onGiftClick carries
     * the ids of the gift on the clicked row.
     */
    interface CallBack {
        fun onIdle()
        fun onGiftClick(fromUserId: Long, toUserId: Long)
    }

    var callBack: CallBack? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.gift_animation_view, this)
        super.setVisibility(GONE)

    }

    /**
     * Gifts waiting for a free slot, oldest first.
     */
    private val queue = LinkedList<Item>()

    // Tries to start up to two queued gifts and returns how many are still waiting
    private fun flushQueue(): Int {
        // The second try happens only when items remain; if the first try failed, the second one
        // attempts the same head again.
        var count = showNextQueued()
        if (count > 0) {
            count = showNextQueued()
        }
        return count
    }

    private fun selectSlot(item: Item, continu: Boolean): GiftAnimationItem? {
        return when {
            // With continu set, a busy slot showing the same sender, receiver and gift is reused
            // for a bump; otherwise slot 2 is tried first.
            continu && gift1.isPlaying() && gift1.dataKey() == GiftAnimationItem.hashKey(item.from, item.to, item.info) -> {
                gift1
            }
            // Without continu a busy slot is never chosen; when both slots are busy with other
            // gifts the result is null.
            !gift2.isPlaying() || (continu && gift2.dataKey() == GiftAnimationItem.hashKey(item.from, item.to, item.info)) -> {
                gift2
            }
            !gift1.isPlaying() || (continu && gift1.dataKey() == GiftAnimationItem.hashKey(item.from, item.to, item.info)) -> {
                gift1
            }
            else -> {
                null
            }
        }
    }

    private fun isAnimating(): Boolean {
        return gift2.isPlaying() || gift1.isPlaying() || join.isPlaying()
    }

    private fun tryShow(item: Item, continu: Boolean): Boolean {
        val view = selectSlot(item, continu)
        if (view != null) {
            // Uses super because this class's own setVisibility throws.
            super.setVisibility(VISIBLE)
            view.show(item.from, item.to, item.info, item.count, this)
            // The listener is replaced on every show so a click reports the gift currently on that
            // slot.
            view.setOnClickListener {
                callBack?.onGiftClick(item.from.userId, item.to.userId)
            }
            return true
        } else {
            return false
        }
    }

    private fun showNextQueued(): Int {
        // Peeks at the head and removes it only once a slot has taken it, so a failed try keeps
        // the order.
        val item = queue.getOrNull(0)
        if (item != null && tryShow(item, false)) {
            queue.removeFirst()
            return queue.size
        }
        return queue.size
    }

    fun cancelAll() {
        handler.removeCallbacksAndMessages(null)
        // Stopped rows do not call onFinish, so the view stays visible and the queue keeps its
        // items.
        gift2.stopAnimation()
        gift1.stopAnimation()
        join.stopAnimation()
    }

    fun showGift(from: UserBase, to: UserBase, info: RoomGift, count: Int) {

        LogUtil.info("devuser", "from:" + from.userId + "  to:" + to.userId + "  count:" + count + "  id:" + info.id)

        val item = Item(from, to, info, count)

        // A new gift can start straight away in a slot while older gifts still wait in the queue.
        if (!tryShow(item, true)) {
            queue.add(item)
            flushQueue()
        }
    }

    fun showUserJoin(user: UserBase) {
        super.setVisibility(VISIBLE)
        join.enqueue(user, this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        cancelAll()
    }

    override fun onFinish() {
        // Each finished row first makes room for queued gifts; the view hides and reports idle
        // only when the queue is empty and neither slot nor the join row is still running.
        val count = flushQueue()

        if (count > 0 || isAnimating()) {
            return
        }

        super.setVisibility(View.GONE)

        callBack?.onIdle()
    }

    override fun setVisibility(visibility: Int) {
        // The change is applied and then a RuntimeException is thrown, so callers outside this
        // class cannot set the visibility.
        super.setVisibility(visibility)
        throw RuntimeException("外面别用这个")
    }

    private class Item(val from: UserBase, val to: UserBase, val info: RoomGift, val count: Int)
}
