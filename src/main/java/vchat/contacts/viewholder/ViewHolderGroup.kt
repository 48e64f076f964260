/*
 * Row holder for a group chat in a contacts list. The constructor inflates the item layout without
 * attaching it to the parent, and ButterKnife then fills the bound views. bindGroup and
 * setSelectState update the avatar, name and selection icon for each row.
 */
package vchat.contacts.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import com.kevin.core.imageloader.FaceImageView

import vchat.common.model.GroupChatInfo
import vchat.common.util.AvatarGenerator
import vchat.contacts.R

class ViewHolderGroup(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.contacts_item_group_chat, parent, false)) {
    @BindView(3482)
    lateinit var ivHead: FaceImageView

    @BindView(4056)
    lateinit var tvRemark: TextView

    @BindView(4049)
    lateinit var tvName: TextView

    @BindView(3499)
    lateinit var ivSelect: AppCompatImageView

    @BindView(3212)
    lateinit var containerContact: ConstraintLayout

    init {
        // Binding has to run before any field is used; touching a lateinit field earlier throws.
        ButterKnife.bind(this, itemView)
        // Group rows never show a remark, so it is hidden once per holder rather than on each
        // bind.
        tvRemark.visibility = View.GONE
    }

    fun bindGroup(group: GroupChatInfo<*>) {
        AvatarGenerator.updateGroupAvatar(itemView.context, ivHead, group)
        tvName.text = group.displayName
    }

    fun setSelectState(select: Boolean) {
        if(select) {
            this.ivSelect.setImageResource(R.drawable.contact_icon_send_selected)
        } else {
            this.ivSelect.setImageResource(R.drawable.contact_icon_send_unselect)
        }
    }
}
