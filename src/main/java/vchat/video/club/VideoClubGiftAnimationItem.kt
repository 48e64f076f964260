/*
 * A custom view that inflates its gift layout into itself. showGift writes the sender's remark
 * name, the gift name and its cost into the title text, then calls the inherited playAnimation.
 * Child views are fetched through findCachedView, which keeps findViewById results by id for later
 * calls.
 */
package vchat.video.club

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.kevin.core.utils.LogUtil

import java.util.HashMap

import vchat.common.greendao.user.UserBase
import vchat.video.R

class VideoClubGiftAnimationItem(context: Context, attrs: AttributeSet?) : AbsVideoClubLeftInAnimationItem(context, attrs) {
    private var viewCache: HashMap<Int, View?>? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.video_club_gift_animation_item, this)
    }

    fun showGift(from: UserBase, name: String, cost: Int) {
        LogUtil.info("jdoe", "")
        (findCachedView(R.id.gift_title) as TextView).text = resources.getString(R.string.video_club_someone_gift, from.getShowRemarkName(), name, cost)
        playAnimation()
    }

    // Looks up a child view by id, caching the result
    fun findCachedView(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var cached = viewCache!![viewId]
        // As in the fragment, a stored null counts as a miss, so an id that was not found is
        // searched for again on each call.
        if (cached == null) {
            cached = findViewById(viewId)
            viewCache!![viewId] = cached
        }
        return cached
    }
}
