/*
 * Binds a fixed list of OnlineUsers into cards that show the user's name, age, rounded avatar and
 * online badge. Tapping the avatar routes through ARouter to one of two places. A user without a
 * recommendVideo goes to the detail page, and any other user goes to a player screen that receives
 * the user as JSON. Tapping the call icon opens a private conversation that is asked to start a
 * video call. Each tap also logs an analytics event with the user's id as fuid.
 */
package vchat.contacts.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.kevin.core.imageloader.FaceImageView
import com.kevin.core.utils.DateUtil
import com.kevin.core.utils.GsonUtil

import vchat.common.analytics.Analytics
import vchat.common.constant.Values
import vchat.common.entity.OnlineUsers
import vchat.common.util.DisplayUtil
import vchat.contacts.R

class RecommendCountryAnchorAdapter(private val context: Context?,
                                    private val userList: List<OnlineUsers> ) : RecyclerView.Adapter<RecommendCountryAnchorAdapter.MyViewHolder>() {

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.nameView.text = userList[position].nickname
        // The comma prefix makes the age read as a continuation of the name, giving the name
        // followed by ", 24".
        holder.ageView.text = ", ${DateUtil.getAgeFromBirthday(userList[position].birthday)}"
        holder.avatarView.apply {
            // The corner radius is 12dp converted to pixels with the view's own context, which is
            // 36px at density 3.
            setRadius(DisplayUtil.dip2px(this.context, 12F))
            loadImage(userList[position].avatar)
        }

        // Only an isOnline value of 1 shows the badge. Any other value hides it with GONE, which
        // also frees its space.
        holder.onlineLayout.visibility = if (userList[position].isOnline == 1) View.VISIBLE else View.GONE

        // Listeners are set again on every bind. They read userList at the position captured in
        // this bind, not at a position looked up when tapped.
        holder.avatarView.setOnClickListener {
            // A null or empty recommendVideo means there is nothing to play, so the detail page
            // gets only the user id. Otherwise the whole user is serialized to JSON for the player
            // route.
            if (TextUtils.isEmpty(userList[position].recommendVideo)) {
                ARouter.getInstance()
                    .build("/contacts/detail")
                    .withLong("user_id", userList[position].userId)
                    .navigation(context)
            } else {
                ARouter.getInstance()
                    .build("/contacts/match/recommend_user_play")
                    .withString("online_user", GsonUtil.toJson(userList[position]))
                    .navigation()
            }
            Analytics.instance.logEvent(
                "902", mapOf("fuid" to userList[position].userId.toString()))
        }

        // Targets this user's ryId as a private conversation and sets need_auto_callvideo so that
        // screen is asked to start a video call. A call_from value of "2" marks where the call
        // came from.
        holder.callIconLayout.setOnClickListener {
            ARouter.getInstance()
                .build("/message/conversation/detail")
                .withString("targetId", userList[position].ryId)
                .withInt("type", Values.privateType)
                .withBoolean("need_auto_callvideo", true)
                .withString("call_from", "2")
                .navigation(context)
            Analytics.instance.logEvent(
                "901", mapOf("fuid" to userList[position].userId.toString()))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.view_recommend_country_anchor_item, parent, false)
        return MyViewHolder(view)
    }

    override fun getItemCount(): Int {
        return userList.size
    }

    /**
     * Each child view is looked up once per holder, so later binds reuse the references instead of
     * searching the view tree.
     */
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView = itemView.findViewById<TextView>(R.id.anchor_name)
        val ageView = itemView.findViewById<TextView>(R.id.anchor_age)
        val avatarView = itemView.findViewById<FaceImageView>(R.id.recommend_user_avatar)
        val callIconLayout = itemView.findViewById<FrameLayout>(R.id.call_icon_layout)
        val onlineLayout = itemView.findViewById<LinearLayout>(R.id.user_online_layout)
    }
}
