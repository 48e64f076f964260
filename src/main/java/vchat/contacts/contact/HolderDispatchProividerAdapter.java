/*
 * Lets a registered provider build its own view holder type. When a holder is needed, the adapter
 * takes the layout id from the MultiTypeDelegate if one is set, otherwise mLayoutResId. It then
 * finds the provider registered for the view type and, if it is a HolderDispatchProvider, inflates
 * that layout and asks it for a holder. In every other case the library's default holder is
 * created.
 */
package vchat.contacts.contact;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.util.MultiTypeDelegate;

import java.util.List;

/**
 * ProviderDelegate中添加自定义逻辑，内置{@link BaseViewHolder}可被{@link HolderDispatchProvider} 覆盖。
 */
public abstract class HolderDispatchProividerAdapter extends MultipleItemRvAdapter {

    public HolderDispatchProividerAdapter(@Nullable List data) {
        super(data);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        int layoutResId = mLayoutResId;
        MultiTypeDelegate multiTypeDelegate = getMultiTypeDelegate();
        if (null != multiTypeDelegate) {
            layoutResId = multiTypeDelegate.getLayoutId(viewType);
        }

        SparseArray<BaseItemProvider> providersAry = mProviderDelegate.getItemProviders();
        if (null != providersAry) {
            // Providers are keyed by the value each returns from viewType, so the incoming
            // viewType must equal one of those keys for a custom holder to be used.
            BaseItemProvider baseItemProvider = providersAry.get(viewType);
            HolderDispatchProvider holderDispatchProvider;
            if (baseItemProvider != null && baseItemProvider instanceof HolderDispatchProvider) {
                holderDispatchProvider = (HolderDispatchProvider) baseItemProvider;
                BaseViewHolder holder = holderDispatchProvider.createHolder(getItemView(layoutResId, parent));
                // A null holder from the provider leads to the default path below.
                if(null != holder){
                    return holder;
                }
            }
        }
        // 先尝试调用holderDispatch，如果没有create可以走holder，退一步使用默认ViewHolder
        return super.onCreateDefViewHolder(parent, viewType);
    }

}
