/*
 * Shows the picked users as a row of avatars. Tapping one removes it from the list and tells the
 * listener, which receives no data about which user was removed. setItems keeps the caller's list
 * itself, so removals here change that list too.
 */
package vchat.group.chat.view.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.kevin.core.imageloader.FaceImageView;

import java.util.ArrayList;
import java.util.List;

import vchat.common.greendao.user.UserBase;
import vchat.contacts.R;

public class GChatContactSelectedAdapter extends RecyclerView.Adapter<GChatContactSelectedAdapter.SelectedViewHolder> {
    private List<UserBase> items = new ArrayList<>();
    private OnItemClickListener clickListener;

    @Override
    public void onBindViewHolder(@NonNull SelectedViewHolder holder, int position) {
        String avatar = items.get(position).getAvatar();
        holder.avatarView.setImageUrl(TextUtils.isEmpty(avatar) ? "" : avatar);
        // The click captures the position from this bind. notifyDataSetChanged rebinds every row,
        // so each listener gets a fresh position after a removal. Example: with three items,
        // tapping index 1 removes it and the old index 2 rebinds as 1.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                items.remove(position);
                notifyDataSetChanged();
                if (clickListener != null) {
                    clickListener.onItemRemoved();
                }
            }
        });
    }

    @NonNull
    @Override
    public SelectedViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.g_chat_add_mem_selected_item, null);
        SelectedViewHolder h = new SelectedViewHolder(v);
        return h;
    }

    public void setItems(List<UserBase> items) {
        // The list is stored by reference; a null list would fail in getItemCount.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class SelectedViewHolder extends RecyclerView.ViewHolder {
        public FaceImageView avatarView;

        public SelectedViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.group_chat_add_mem_selected_item_header);
        }
    }

    public interface OnItemClickListener {
        void onItemRemoved();
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
