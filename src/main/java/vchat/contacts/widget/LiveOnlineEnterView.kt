/*
 * Frame view that inflates its own layout in init and, through setData, keeps the user record plus
 * a short list of avatar URLs. The tips strings are read from resources once, at construction.
 */
package vchat.contacts.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import vchat.common.entity.GetLiveUserInfo
import vchat.contacts.R

class LiveOnlineEnterView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    val imgs = mutableListOf<String>()
    var tips = arrayOf(
            context.getString(R.string.beauties_online_now),
            context.getString(R.string.waiting_a_call),
            context.getString(R.string.living_now),
            context.getString(R.string.miss_you))
    var i = 0
    var j = 0
    var userInfo : GetLiveUserInfo? = null
    init {
        LayoutInflater.from(context).inflate(R.layout.view_live_online_layout, this)
    }
    fun setData(userInfo: GetLiveUserInfo) {
        // When userAvatars is null, the previous imgs contents are kept; otherwise the list is
        // replaced.
        userInfo.userAvatars?.let {
            imgs.clear()
            if(it.size > 3) {
                imgs.addAll(it.subList(0, 2))
            } else {
                imgs.addAll(it)
            }
        }
        this.userInfo = userInfo
    }
}
