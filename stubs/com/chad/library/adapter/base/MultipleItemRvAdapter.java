// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library, not served): MultipleItemRvAdapter.
package com.chad.library.adapter.base;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.chad.library.adapter.base.util.ProviderDelegate;

import java.util.List;

/**
 * An adapter whose rows are bound by item providers, one per view type. Subclasses register
 * their providers in registerItemProvider and call finishInitialize once they exist.
 */
public abstract class MultipleItemRvAdapter<T, V extends BaseViewHolder> extends BaseQuickAdapter<T, V> {

    protected ProviderDelegate mProviderDelegate;

    public MultipleItemRvAdapter(@Nullable List<T> data) {
        super(data);
    }

    protected abstract int getViewType(T t);

    public abstract void registerItemProvider();

    public void finishInitialize() {
        mProviderDelegate = new ProviderDelegate();
        MultiTypeDelegate<T> delegate = new MultiTypeDelegate<T>() {
            @Override
            protected int getItemType(T t) {
                return getViewType(t);
            }
        };
        setMultiTypeDelegate(delegate);
        registerItemProvider();
        for (int i = 0; i < mProviderDelegate.getItemProviders().size(); i++) {
            BaseItemProvider provider = mProviderDelegate.getItemProviders().valueAt(i);
            delegate.registerItemType(provider.viewType(), provider.layout());
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void convert(V helper, T item) {
        BaseItemProvider<T, V> provider = mProviderDelegate.getItemProviders().get(helper.getItemViewType());
        if (provider == null) {
            return;
        }
        provider.mContext = helper.itemView.getContext();
        provider.mData = mData;
        // After convert the library also wires the provider's own click and long-click handlers to
        // the row; this stub's providers have none, so only convert runs.
        provider.convert(helper, item, helper.getLayoutPosition());
    }
}
