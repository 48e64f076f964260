/*
 * Shows a country picker list with three row kinds, picked by each country's view type: 0 is a
 * hot-section title, 1 a hot country and 2 a country in the sorted section. setCountries orders
 * the list by that type, so the title comes first, hot rows next and sorted rows last.
 * onBindViewHolder relies on that order to show the divider under the last hot row. Selection is
 * kept as a country code rather than a position, and clicks reach the listener with the row kind
 * and bound position.
 */
package vchat.account.login.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.kevin.core.imageloader.FaceImageView;
import com.kevin.core.utils.LogUtil;

import java.util.Collections;
import java.util.List;

import vchat.account.R;
import vchat.common.manager.CountryManager;

public class CountryAdapter extends RecyclerView.Adapter {

    private List<CountryManager.Country> countries;
    private OnItemClickListener onItemClickListener;
    private String selectedCountryCode;

    public CountryAdapter(Context context, List<CountryManager.Country> countries) {
        this.countries = countries;
    }

    /**
     * Counts the hot (type 1) countries and matches the position against that count, which holds
     * for the last hot row when exactly one row comes before them. For example, a title at 0 and
     * hot rows at 1 to 3 give a count of 3, so only position 3 matches.
     */
    private boolean isLastHotItem(int position) {
        if (countries != null && countries.size() > 0) {
            int count = 0;
            for (CountryManager.Country country : countries) {
                if (country.getViewType() == 1) {
                    count++;
                }
            }
            if (position == count) {
                return true;
            }
        }
        return false;
    }

    private void onHotItemClick(int position, View view) {
        onItemClickListener.onItemClick(this, view, 1, position);
    }

    private void onSortItemClick(int position, View view) {
        onItemClickListener.onItemClick(this, view, 2, position);
    }

    /**
     * Refreshes only this row, and other rows pick up the new code when they are next bound.
     */
    public void selectCountry(int position) {
        selectedCountryCode = countries.get(position).getCode();
        notifyItemChanged(position);
    }

    @Override public int getItemCount() {
        return countries.size();
    }

    /**
     * Types 0 and 1 pass through, and any other value, such as 5, is shown as a sorted row.
     */
    @Override public int getItemViewType(int position) {
        if (countries.get(position).getViewType() == 0) {
            return 0;
        } else if (countries.get(position).getViewType() == 1) {
            return 1;
        } else {
            return 2;
        }
    }
    /**
     * Does not notify the adapter, so rows on screen change only when they are next bound.
     */
    public void setSelectedCountryCode(String selectedCountryCode) {
        this.selectedCountryCode = selectedCountryCode;
    }

    public void setOnItemClickListener(@Nullable OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Hides the mark at once, then the rebind from notifyItemChanged recomputes it from
     * selectedCountryCode. A row whose code still matches therefore gets its mark back.
     */
    public void resetItemView(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof HotViewHolder) {
            HotViewHolder hotViewHolder = (HotViewHolder) holder;
            hotViewHolder.flagSelected.setVisibility(View.INVISIBLE);
        } else if (holder instanceof SortViewHolder) {
            SortViewHolder sortViewHolder = (SortViewHolder) holder;
            sortViewHolder.flagSelected.setVisibility(View.INVISIBLE);
        }
        notifyItemChanged(position);
    }

    public void setCountries(List<CountryManager.Country> countries) {
        // A null or empty list keeps the current one but still triggers a full refresh.
        if (null != countries && countries.size() > 0) {
            // Sorts the caller's list in place. The sort is stable, so types [2, 1, 0, 1] become
            // [0, 1, 1, 2] and equal types keep their order.
            Collections.sort(countries,
                (o1, o2) -> (o1.getViewType() - o2.getViewType()));
            this.countries = countries;
        }
        notifyDataSetChanged();
    }

    @Override public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof HotViewHolder) {
            CountryManager.Country country = countries.get(position);
            HotViewHolder hotViewHolder = (HotViewHolder) holder;
            hotViewHolder.flag.loadImage(country.getFlag());
            hotViewHolder.name.setText(country.getName());

            boolean equals = TextUtils.equals(selectedCountryCode, country.getCode());
            hotViewHolder.flagSelected.setVisibility(equals ? View.VISIBLE : View.INVISIBLE);
            LogUtil.debug("Mark ---> ", "count ==" + isLastHotItem(position));
            if (isLastHotItem(position)) {
                ((HotViewHolder) holder).lineLayout.setVisibility(View.VISIBLE);
            } else {
                ((HotViewHolder) holder).lineLayout.setVisibility(View.GONE);
            }
            if (null != onItemClickListener) {
                // The handler captures the position at bind time and is attached only if a
                // listener is set when the row binds.
                holder.itemView.setOnClickListener(view -> onHotItemClick(position, view));
            }
        }

        // Title rows match neither branch and are left as inflated.
        if (holder instanceof SortViewHolder) {
            CountryManager.Country country = countries.get(position);
            SortViewHolder sortViewHolder = (SortViewHolder) holder;
            sortViewHolder.flag.loadImage(country.getFlag());
            sortViewHolder.name.setText(country.getName());

            boolean equals = TextUtils.equals(selectedCountryCode, country.getCode());
            sortViewHolder.flagSelected.setVisibility(equals ? View.VISIBLE : View.INVISIBLE);
            if (null != onItemClickListener) {
                holder.itemView.setOnClickListener(view -> onSortItemClick(position, view));
            }
        }
    }

    @NonNull @Override public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                                         int viewType) {
        View view;
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_item_hot_title, parent, false);
                return new HotTitleViewHolder(view);
            case 1:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_item_hot_country, parent, false);
                return new HotViewHolder(view);
            case 2:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_item_country, parent, false);
                return new SortViewHolder(view);
        }
        // getItemViewType only yields 0, 1 or 2, so rows from this adapter never reach this null.
        return null;
    }

    public class HotViewHolder extends RecyclerView.ViewHolder {

        public FaceImageView flag;
        public LinearLayout lineLayout;
        public TextView name;
        public ImageView flagSelected;

        public HotViewHolder(@NonNull View itemView) {
            super(itemView);
            lineLayout = itemView.findViewById(R.id.line_layout);
            flag = itemView.findViewById(R.id.flag);
            name = itemView.findViewById(R.id.name);
            flagSelected = itemView.findViewById(R.id.flag_selected);
        }
    }

    public class SortViewHolder extends RecyclerView.ViewHolder {
        public FaceImageView flag;
        private View emptyView;
        public TextView name;
        public ImageView flagSelected;

        public SortViewHolder(@NonNull View itemView) {
            super(itemView);
            flag = itemView.findViewById(R.id.flag);
            emptyView = itemView.findViewById(R.id.empty_view);
            name = itemView.findViewById(R.id.name);
            flagSelected = itemView.findViewById(R.id.flag_selected);
        }
    }

    public class HotTitleViewHolder extends RecyclerView.ViewHolder {
        public HotTitleViewHolder(@NonNull View itemView) {
            super(itemView);

            FaceImageView flag = itemView.findViewById(R.id.flag);
            TextView name = itemView.findViewById(R.id.name);
        }
    }

    public interface OnItemClickListener {
        /**
         * viewType is 1 for a hot row and 2 for a sorted row, and position is the one captured at
         * bind time.
         */
        void onItemClick(CountryAdapter adapter, View v, int viewType, int position);
    }
}
