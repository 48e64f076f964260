/*
 * Gives each group member a fixed-width cell, followed by an add cell and a delete cell. Every
 * cell takes its width from itemWidth, which the owner sets before binding. Position decides the
 * cell kind: below members.size() it is a member avatar and nickname, then add, then delete. Each
 * bind sets the image, text and click listener again, so a reused holder never keeps another
 * cell's content.
 */
package vchat.group.chat.view.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.kevin.core.imageloader.FaceImageView;

import java.util.ArrayList;
import java.util.List;

import vchat.common.greendao.user.UserBase;
import vchat.contacts.R;

/**
 * Shows group members followed by two extra cells; with no members only the two extra cells show.
 */
public class GChatMemberAdapter extends RecyclerView.Adapter<GChatMemberAdapter.MemberViewHolder> {
    private List<UserBase> members = new ArrayList<>();

    /**
     * Width in pixels applied to each cell. It is zero until set from outside this class.
     */
    int itemWidth;

    @Override
    public void onBindViewHolder(@NonNull MemberViewHolder holder, int position) {
        // The cast requires the item layout to sit in a LinearLayout. The width is reapplied on
        // every bind because holders are reused.
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) holder.itemLayout.getLayoutParams();
        param.width = itemWidth;
        holder.itemLayout.setLayoutParams(param);
        // The two positions after the members are the add and delete buttons
        if (members.size() == position) {
            holder.nameText.setText("");
            holder.headerView.setImageResource(R.mipmap.group_chat_member_add_btn);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The add icon is also set at bind time, so the cell never shows a recycled image.
                    holder.headerView.setImageResource(R.mipmap.group_chat_member_add_btn);
                }
            });
        } else if ((members.size() + 1) == position) {
            holder.nameText.setText("");
            holder.headerView.setImageResource(R.mipmap.group_chat_member_delete_btn);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.headerView.setImageResource(R.mipmap.group_chat_member_delete_btn);
                }
            });
        } else {
            UserBase base = members.get(position);
            String headerUrl = TextUtils.isEmpty(base.getAvatar()) ? "" : base.getAvatar();
            holder.headerView.setImageUrl(headerUrl);
            // An empty or null nickname gives empty text, which clears any name left on a reused
            // holder.
            String name = "";
            if (!TextUtils.isEmpty(base.getNickname())) {
                name = base.getNickname();
            }
            holder.nameText.setText(name);
            // An empty listener replaces any add or delete listener left on a reused holder, so
            // tapping a member cell does nothing.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }

    @NonNull
    @Override
    public MemberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.g_chat_member_item, null);
        MemberViewHolder h = new MemberViewHolder(v);
        return h;
    }

    @Override
    public int getItemCount() {
        // Counts the two extra cells. With 3 members this gives 5: positions 0 to 2 are members, 3
        // is add and 4 is delete.
        return members.size() + 2;
    }

    class MemberViewHolder extends RecyclerView.ViewHolder {
        public View itemLayout;
        public FaceImageView headerView;
        public TextView nameText;

        public MemberViewHolder(@NonNull View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.group_chat_mem_item_layout);
            headerView = itemView.findViewById(R.id.group_chat_mem_header);
            nameText = itemView.findViewById(R.id.group_chat_mem_name);
        }
    }
}
