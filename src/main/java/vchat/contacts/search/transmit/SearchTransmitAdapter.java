/*
 * Shows transmit-search results as a RecyclerView list of title rows, contact rows and group rows,
 * each with a select mark. Callers push whole lists through submitList, and the AsyncListDiffer
 * compares each one with its current list and updates the changed rows; every count, type and bind
 * call reads that current list. A row's view type is the bean's source value, which picks the
 * holder in onCreateViewHolder. Taps on contact or group rows pass the row's bean to the
 * registered SearchItemClickListener.
 */
package vchat.contacts.search.transmit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.kevin.core.imageloader.FaceImageView;

import java.util.ArrayList;
import java.util.List;

import vchat.common.entity.SearchTransmitBean;
import vchat.contacts.R;
import vchat.contacts.viewholder.ViewHolderGroup;

public class SearchTransmitAdapter extends RecyclerView.Adapter {

    /**
     * Optional; while it is null, taps on rows do nothing.
     */
    private SearchItemClickListener itemClickListener;

    public void setItemClickListener(SearchItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public SearchTransmitAdapter(Context context) {
    }

    /**
     * Owns the displayed list: a submitted list may become current only after its diff runs off
     * the main thread, so count and bind calls can briefly still see the previous list.
     */
    private AsyncListDiffer<SearchTransmitBean> differ = new AsyncListDiffer<SearchTransmitBean>(this, new Datas());

    public void submitList(List<SearchTransmitBean> data) {
        differ.submitList(data);
    }

    /**
     * Both the identity check and the content check use sameContent, so an item whose content
     * changed is treated as removed and inserted rather than updated in place.
     */
    private static class Datas extends DiffUtil.ItemCallback<SearchTransmitBean> {

        private List<SearchTransmitBean> mListSelect = new ArrayList<>();
        private List<SearchTransmitBean> mListGroup = new ArrayList<>();

        @Override
        public boolean areItemsTheSame(@NonNull SearchTransmitBean oldItem, @NonNull SearchTransmitBean newItem) {
            return oldItem.sameContent(newItem);
        }

        @Override
        public boolean areContentsTheSame(@NonNull SearchTransmitBean oldItem, @NonNull SearchTransmitBean newItem) {
            return oldItem.sameContent(newItem);
        }
    }


    @Override
    public int getItemCount() {
        return differ.getCurrentList().size();
    }

    @Override
    public int getItemViewType(int position) {

        final SearchTransmitBean data = differ.getCurrentList().get(position);

        // The source value is the view type: 1 gives a contact row, 3 a group row, and any other
        // value a title row.
        return data.source;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        final SearchTransmitBean data = differ.getCurrentList().get(position);

        if (holder instanceof ViewHolderTitle) {
            ((ViewHolderTitle) holder).titleView.setText(differ.getCurrentList().get(position).value);
        } else if (holder instanceof ViewHolderContact) {
            ViewHolderContact viewHolderContact = (ViewHolderContact) holder;
            final SearchTransmitBean bean = differ.getCurrentList().get(position);

            viewHolderContact.avatar.setPlaceholder(R.drawable.default_avatar);
            viewHolderContact.avatar.prepareLoad();
            viewHolderContact.avatar.loadImage(bean.contactBean.getThumbnailAvatar());
            viewHolderContact.nameView.setText(bean.contactBean.getShowRemarkName());
            viewHolderContact.remarkView.setText(bean.contactBean.getContactItemBottomShow());
            viewHolderContact.remarkView.setVisibility(View.GONE);
            // The icon is set from the bean's select flag on every bind, so a resubmitted list
            // whose beans carry new flags redraws the mark.
            if (bean.select) {
                viewHolderContact.selectView.setImageResource(R.drawable.contact_icon_send_selected);
            } else {
                viewHolderContact.selectView.setImageResource(R.drawable.contact_icon_send_unselect);
            }

            // The lambda captures the bean bound at this position; the listener is replaced
            // whenever the row is rebound to another bean.
            holder.itemView.setOnClickListener((v) -> onContactClicked(data, v));
        } else if (holder instanceof ViewHolderGroup) {
            final SearchTransmitBean bean = differ.getCurrentList().get(position);
            ViewHolderGroup groupHolder = (ViewHolderGroup) holder;
            groupHolder.bindGroup(bean.group);
            groupHolder.setSelectState(bean.select);

            holder.itemView.setOnClickListener((v) -> onGroupClicked(data, v));
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.contacts_item_select, parent, false);
            return new ViewHolderContact(view);
        }
        if (viewType == 3) {
            return new ViewHolderGroup(parent);
        }
        // Any view type other than 1 or 3 falls through to a title row, whose text is the bean's
        // value.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.contacts_item_search_transmit_title, parent, false);
        return new ViewHolderTitle(view);
    }

    private void onContactClicked(SearchTransmitBean data, View v) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(data);
        }
    }

    private void onGroupClicked(SearchTransmitBean data, View v) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(data);
        }
    }

    /**
     * Looks up its child views once per holder so that each bind only sets values on them.
     */
    private static class ViewHolderContact extends RecyclerView.ViewHolder {

        private FaceImageView avatar;
        private TextView nameView;
        private TextView remarkView;
        private AppCompatImageView selectView;

        ViewHolderContact(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_head);
            nameView = itemView.findViewById(R.id.tv_name);
            remarkView = itemView.findViewById(R.id.tv_remark);
            selectView = itemView.findViewById(R.id.iv_select);
            ConstraintLayout container = itemView.findViewById(R.id.container_contact);
        }
    }

    private static class ViewHolderTitle extends RecyclerView.ViewHolder {

        private TextView titleView;

        ViewHolderTitle(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Receives the bean of a tapped contact or group row; title rows get no click listener.
     */
    public interface SearchItemClickListener {
        void onItemClick(SearchTransmitBean model);
    }
}
