/*
 * Item provider that creates its own typed view holder from the inflated item view, for
 * HolderDispatchProividerAdapter.
 */
package vchat.contacts.contact;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;

public abstract class HolderDispatchProvider<DATA, HOLDER extends BaseViewHolder> extends BaseItemProvider<DATA, HOLDER> {
    abstract HOLDER createHolder(View itemView);
}
