/*
 * Shows friends as a single item type: every row goes to one FriendProvider, which is given a
 * callback that reports whether a position is the first or last row.
 */
package vchat.contacts.contact;

import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;

public class ContactsListAdapter extends HolderDispatchProividerAdapter {
    /**
     * 根据位置
     */
    private RectItemProvider.PositionWatcher positionWatcher = i -> getPositionFlags(i);
    /**
     * Relies on positionWatcher being set first, which holds because field initialisers run in
     * order.
     */
    private BaseItemProvider itemProvider = new FriendProvider(positionWatcher);

    // bit 1: first item, bit 2: last item
    private int getPositionFlags(int position) {
        // Example: with 4 items, position 0 gives 1 and position 3 gives 2, while a single item at
        // position 0 gives 3.
        int flag = position == 0 ? 1 : 0;
        flag |= position == getItemCount() - 1 ? 2 : 0;
        return flag;
    }

    public ContactsListAdapter() {
        super(null);
        // Registration has to happen here because registerItemProvider reads itemProvider, which
        // is only assigned after super returns.
        finishInitialize();
    }

    public Object getDataItem(int position) {
        return getData().get(position);
    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateViewHolder(parent,viewType);
    }

    @Override
    public void registerItemProvider() {
        mProviderDelegate.registerProvider(itemProvider);
    }

    @Override
    protected int getViewType(Object o) {
        // Every item is type 0, matching FriendProvider.viewType.
        return 0;
    }
}
