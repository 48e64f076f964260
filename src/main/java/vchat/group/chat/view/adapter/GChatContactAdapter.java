/*
 * Lists contacts for picking new chat members, marking people already in the chat and tracking
 * which of the others are picked. setContacts stores the rows and the keyword, then fetches the
 * chat's members on a background thread into existingUsers and redraws. refresh swaps the rows and
 * keyword without that fetch. onBindViewHolder greys out and disables rows found in existingUsers
 * and highlights the keyword in the other rows. Tapping one of those rows toggles it in
 * selectedUsers and passes that whole list to the listener, and getSelectedUsers hands back the
 * same live list.
 */
package vchat.group.chat.view.adapter;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.kevin.core.imageloader.FaceImageView;
import com.kevin.core.rxtools.RxTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import vchat.common.greendao.user.UserBase;
import vchat.common.provider.ProviderFactory;
import vchat.contacts.R;

public class GChatContactAdapter extends RecyclerView.Adapter<GChatContactAdapter.ContactViewHolder> {
    /**
     * Rows to show. After setContacts or refresh this is the caller's list itself, not a copy.
     */
    private List<UserBase> items = new ArrayList<>();
    /**
     * Picked users in the order they were tapped; isSelected matches them by user id.
     */
    private List<UserBase> selectedUsers = new ArrayList<>();
    /**
     * Current chat members keyed by user id. Entries are only ever added, so members loaded for an
     * earlier chatId stay.
     */
    private HashMap<Long, UserBase> existingUsers = new HashMap<>();
    private OnItemSelectedListener selectedListener;
    /**
     * Search text. When it is empty, rows show plain names with no highlight.
     */
    private String keyword;

    /**
     * Scans selectedUsers in order, comparing ids, so the cost grows with the number of picked
     * users.
     */
    private boolean isSelected(long uid) {
        for (UserBase user : selectedUsers) {
            if (user.getUserId() == uid) {
                return true;
            }
        }
        return false;
    }

    public void setContacts(List<UserBase> items, long chatId, String keyword) {
        // A null list clears the list currently held instead of replacing it, and that may be a
        // list a caller passed in earlier.
        if (items == null) {
            this.items.clear();
        } else {
            this.items = items;
        }
        this.keyword = keyword;
        // Load the users who are already in the chat off the main thread
        RxTools.runOnNewThread(new RxTools.IRxNewThread<List<UserBase>>() {

            @Override
            public void onResult(List<UserBase> bases) {
                if (bases == null) {
                    return;
                }
                // The list is shown again once, after the members are known, even when there
                // are none.
                for (UserBase base : bases) {
                    existingUsers.put(base.getUserId(), base);
                }
                notifyDataSetChanged();
            }

            @Override
            public List<UserBase> doInBackground(Object o) {
                // The members are cast through List<?> to List<UserBase>, with no check on each
                // element.
                return (List<UserBase>) (List<?>) ProviderFactory.getInstance().getGroupChatProvider().findGroupById(null, chatId, null).getMembers();
            }
        });

    }

    /**
     * Returns the live internal list, so changes the caller makes alter which rows show as picked.
     */
    public List<UserBase> getSelectedUsers() {
        return selectedUsers;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ContactViewHolder holder, int position) {
        UserBase user = items.get(position);
        // Name falls back to an empty string when the nickname is empty. The remark may be null or
        // empty and is checked before each use.
        String name = "";
        String remark = "";
        holder.avatarView.setImageUrl(TextUtils.isEmpty(user.getAvatar()) ? "" : user.getAvatar());
        if (!TextUtils.isEmpty(user.getNickname())) {
            name = user.getNickname();
        }
        remark = user.getRemark();
        // Existing members are dimmed to 28% opacity and made unclickable. They always show the
        // unselected icon and show the remark in preference to the name, with the second name line
        // hidden.
        if (existingUsers.containsKey(user.getUserId())) {
            holder.stateIcon.setBackgroundResource(R.mipmap.group_chat_add_mem_item_un_selected);
            holder.itemView.setAlpha(0.28f);
            holder.itemView.setClickable(false);
            if (!TextUtils.isEmpty(remark)) {
                holder.remarkText.setText(remark);
            } else {
                holder.remarkText.setText(name);
            }
            holder.nameLayout.setVisibility(View.GONE);
        } else {
            holder.itemView.setAlpha(1f);
            holder.itemView.setClickable(true);
            if (!TextUtils.isEmpty(keyword)) {
                // Matching ignores case: both sides are lowercased, and the index found in the
                // lowercased text becomes the span start on the original text. Example: keyword
                // "AL" and remark "Sally" give index 1, so characters 1 to 3, "al", are coloured.
                String kwLowerCase = keyword.toLowerCase();
                //先匹配备注名
                if (!TextUtils.isEmpty(remark) && remark.toLowerCase().contains(kwLowerCase)) {
                    int start = remark.toLowerCase().indexOf(kwLowerCase);
                    SpannableString string = new SpannableString(remark);
                    string.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6656F5")), start, start + kwLowerCase.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    holder.remarkText.setText(string);
                    // When the remark matches, the nickname also gets its own highlighted line,
                    // but only if it matches too.
                    if (!TextUtils.isEmpty(name) && name.toLowerCase().contains(kwLowerCase)) {
                        int nameStart = name.toLowerCase().indexOf(kwLowerCase);
                        holder.nameLayout.setVisibility(View.VISIBLE);
                        SpannableString nameStr = new SpannableString(name);
                        nameStr.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6656F5")), nameStart, nameStart + kwLowerCase.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        holder.nameText.setText(nameStr);
                    } else {
                        holder.nameLayout.setVisibility(View.GONE);
                    }
                } else if (!TextUtils.isEmpty(name) && name.toLowerCase().contains(kwLowerCase)) {
                    // A nickname match with no remark puts the highlighted nickname on the main
                    // line. When there is a remark, it stays plain on the main line and the
                    // highlighted nickname goes on the second line.
                    if (TextUtils.isEmpty(remark)) {
                        int start = name.toLowerCase().indexOf(kwLowerCase);
                        SpannableString string = new SpannableString(name);
                        string.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6656F5")), start, start + kwLowerCase.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        holder.remarkText.setText(string);
                        holder.nameLayout.setVisibility(View.GONE);
                    } else {
                        holder.remarkText.setText(remark);
                        int start = name.toLowerCase().indexOf(kwLowerCase);
                        SpannableString string = new SpannableString(name);
                        string.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6656F5")), start, start + kwLowerCase.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        holder.nameText.setText(string);
                        holder.nameLayout.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // With no keyword the remark wins over the nickname, and the text colour is reset
                // to the default dark grey.
                String showName = !TextUtils.isEmpty(remark) ? remark : name;
                holder.remarkText.setText(showName);
                holder.nameLayout.setVisibility(View.GONE);
                holder.remarkText.setTextColor(Color.parseColor("#333333"));
            }
            // The icon is set on every bind because holders are reused across rows.
            if (isSelected(user.getUserId())) {
                holder.stateIcon.setBackgroundResource(R.mipmap.group_chat_add_mem_item_selected);
            } else {
                holder.stateIcon.setBackgroundResource(R.mipmap.group_chat_add_mem_item_un_selected);
            }

            // The listener captures this row's user and holder. It updates the icon directly
            // instead of redrawing the list and reports the shared selectedUsers list, not a copy.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isSelected(user.getUserId())) {
                        selectedUsers.remove(user);
                        holder.stateIcon.setBackgroundResource(R.mipmap.group_chat_add_mem_item_un_selected);
                    } else {
                        selectedUsers.add(user);
                        holder.stateIcon.setBackgroundResource(R.mipmap.group_chat_add_mem_item_selected);
                    }
                    if (selectedListener != null) {
                        selectedListener.onSelectionChanged(selectedUsers);
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public ContactViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.g_chat_option_mem_item, null);
        ContactViewHolder viewHolder = new ContactViewHolder(v);
        return viewHolder;
    }

    /**
     * Handles the list like setContacts, but keeps existingUsers and redraws right away.
     */
    public void refresh(List<UserBase> items, String keyword) {
        if (items == null) {
            this.items.clear();
        } else {
            this.items = items;
        }
        this.keyword = keyword;
        notifyDataSetChanged();
    }

    /**
     * Holds the row's views, looked up once when the holder is created.
     */
    class ContactViewHolder extends RecyclerView.ViewHolder {
        public FaceImageView avatarView;
        public TextView nameText;
        public ImageView stateIcon;
        public TextView remarkText;
        public View nameLayout;

        public ContactViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.group_chat_add_mem_item_header);
            nameText = itemView.findViewById(R.id.group_chat_add_mem_name);
            stateIcon = itemView.findViewById(R.id.group_chat_add_mem_state);
            remarkText = itemView.findViewById(R.id.group_chat_add_mem_remark);
            nameLayout = itemView.findViewById(R.id.group_chat_add_mem_name_layout);
        }
    }

    /**
     * Called after each tap that adds or removes a pick.
     */
    public interface OnItemSelectedListener {
        void onSelectionChanged(List<UserBase> selected);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.selectedListener = listener;
    }
}
