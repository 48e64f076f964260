/*
 * Single-layout adapter base: findViewType returns -1 for any class not otherwise mapped, so type
 * lookups never throw, and when no factory matches, each holder inflates getLayoutId() and
 * forwards bind to onBindItem with unchecked casts to T.
 */
package vchat.common.recycler

import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

abstract class BindAdapter<T> : BaseBindAdapter() {

    @LayoutRes
    abstract fun getLayoutId(): Int

    abstract fun onBindItem(holder: BindViewHolder<T>, item: T, position: Int)

    override fun findViewType(clazz: Class<out Any>): Int? {
        return -1
    }

    override fun createDefaultViewHolder(parent: ViewGroup): BindViewHolder<Any>? {
        return DefaultViewHolder(parent)
    }

    private inner class DefaultViewHolder(view: View) :
        BindViewHolder<Any>(view, getLayoutId()) {
        override fun bind(item: Any, position: Int) {
            onBindItem(this as BindViewHolder<T>, item as T, position)
        }
    }
}
