/*
 * Shows OnlineUsers in a list that is replaced through submitList and diffed by AsyncListDiffer,
 * which then sends insert, remove and move updates to this adapter. Both item count and binding
 * read the differ's currentList. Each holder shows one user and wires two taps, and each tap logs
 * an analytics event with the user's id. The avatar tap goes to the detail page or the
 * recommend-video player. The call icon tap goes to a private conversation that is asked to start
 * a video call.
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

import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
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

class RecommendCountryListAdapter(private val mContext: Context) :
    RecyclerView.Adapter<RecommendCountryListAdapter.GridViewHolder>() {

    /**
     * This is an inner class so that bind can use the adapter's mContext for sizing and
     * navigation.
     */
    inner class GridViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val nameView = itemView.findViewById<TextView>(R.id.user_name)
        private val ageView = itemView.findViewById<TextView>(R.id.user_age)
        private val avatarView = itemView.findViewById<FaceImageView>(R.id.recommend_user_avatar)
        private val callIconLayout = itemView.findViewById<FrameLayout>(R.id.call_icon_layout)
        private val onlineLayout = itemView.findViewById<LinearLayout>(R.id.user_online_layout)

        /**
         * Listeners are replaced on each bind and capture the item itself, so a tap acts on the
         * user that was bound to this holder.
         */
        fun bind(item: OnlineUsers) {
            nameView.text = item.nickname
            ageView.text = ", ${DateUtil.getAgeFromBirthday(item.birthday)}"

            avatarView.apply {
                setRadius(DisplayUtil.dip2px(mContext, 12F))
                loadImage(item.avatar)
            }

            // Only an isOnline value of 1 shows the badge, and any other value removes it with
            // GONE.
            onlineLayout.visibility = if (item.isOnline == 1) View.VISIBLE else View.GONE

            avatarView.setOnClickListener {
                if (TextUtils.isEmpty(item.recommendVideo)) {
                    ARouter.getInstance()
                        .build("/contacts/detail")
                        .withLong("user_id", item.userId)
                        .navigation(mContext)
                } else {
                    ARouter.getInstance()
                        .build("/contacts/match/recommend_user_play")
                        .withString("online_user", GsonUtil.toJson(item))
                        .navigation()
                }
                Analytics.instance.logEvent(
                    "902",
                    mapOf("fuid" to item.userId.toString())
                )
            }

            callIconLayout.setOnClickListener {
                ARouter.getInstance()
                    .build("/message/conversation/detail")
                    .withString("targetId", item.ryId)
                    .withInt("type", Values.privateType)
                    .withBoolean("need_auto_callvideo", true)
                    .withString("call_from", "2")
                    .navigation(mContext)
                Analytics.instance.logEvent(
                    "901",
                    mapOf("fuid" to item.userId.toString())
                )
            }
        }
    }

    /**
     * Both callbacks use equality. An item whose data changed therefore counts as a different item
     * and is removed and reinserted rather than updated in place. Equal items are left untouched.
     */
    private val asyncListDiffer = AsyncListDiffer(this, object : DiffUtil.ItemCallback<Any>() {
        private fun isSameObject(
            oldItem: Any,
            newItem: Any,
        ) = oldItem == newItem

        override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
            return isSameObject(
                oldItem,
                newItem
            )
        }

        override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
            return isSameObject(oldItem, newItem)
        }
    })


    override fun onBindViewHolder(holder: GridViewHolder, position: Int) {
        // Items are stored as Any and cast here, so any element that is not an OnlineUsers throws
        // ClassCastException when it is bound.
        holder.bind(asyncListDiffer.currentList[position] as OnlineUsers)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GridViewHolder {
        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.view_recommend_country_list_item, parent, false)
        return GridViewHolder(view)
    }


    /**
     * When the current list is non-empty, the diff runs in the background and currentList changes
     * only after it finishes. Submitting the same list instance again is ignored, so each change
     * needs a new list.
     */
    fun submitList(data: List<Any>) {
        asyncListDiffer.submitList(data)
    }

    override fun getItemCount(): Int {
        return asyncListDiffer.currentList.size
    }
}
