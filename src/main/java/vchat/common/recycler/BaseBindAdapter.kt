/*
 * Backs a RecyclerView with an AsyncListDiffer: submitList hands a new list to the differ, which
 * diffs it in the background and dispatches the changes back to this adapter. Each item's class
 * resolves to a view type, first from classToViewType and then from the findViewType hook, and
 * that type picks a factory from factories or else falls back to the createDefaultViewHolder hook.
 * Every created holder is attached to the adapter so its child click handlers can read
 * itemChildClickListener and getItem.
 */
package vchat.common.recycler

import android.util.ArrayMap
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.RecyclerView

open class BaseBindAdapter : RecyclerView.Adapter<BindViewHolder<Any>>() {
    private val asyncListDiffer = AsyncListDiffer<Any>(this, BaseBindAdapterItemCallback())

    var itemChildClickListener: OnItemChildClickListener? = null

    private val classToViewType: ArrayMap<Class<out Any>, Int> = ArrayMap<Class<out Any>, Int>()
    private val factories: SparseArray<BindViewHolderFactory> = SparseArray<BindViewHolderFactory>()

    private fun resolveViewType(clazz: Class<out Any>): Int {
        // An unmatched class throws from getItemViewType, so every item class must be mapped or
        // handled by the hook.
        return classToViewType[clazz] ?: findViewType(clazz)
        ?: throw RuntimeException("register this type ？${clazz}")
    }

    protected open fun findViewType(clazz: Class<out Any>): Int? {
        return null
    }

    fun getItem(position: Int): Any {
        return asyncListDiffer.currentList[position]
    }

    override fun onBindViewHolder(holder: BindViewHolder<Any>, position: Int) {
        val item = asyncListDiffer.currentList[position]
        holder.bind(item, position)
    }

    override fun getItemCount(): Int {
        return asyncListDiffer.currentList.size
    }

    override fun getItemViewType(position: Int): Int {
        val item = asyncListDiffer.currentList[position]
        return resolveViewType(item.javaClass)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindViewHolder<Any> {
        return createBindViewHolder(parent, viewType)
    }

    private fun createBindViewHolder(parent: ViewGroup, viewType: Int): BindViewHolder<Any> {
        val holderFactory = factories.get(viewType)
        var holder = holderFactory?.createViewHolder(parent) as? BindViewHolder<Any>
        if (holder == null) {
            holder = createDefaultViewHolder(parent)
        }
        if (holder == null) {
            throw  RuntimeException("register this type ？${viewType}")
        }
        holder.attachAdapter(this)
        return holder
    }

    protected open fun createDefaultViewHolder(parent: ViewGroup): BindViewHolder<Any>? {
        return null
    }

    open fun submitList(data: List<Any>) {
        // The differ ignores a resubmitted list instance, so pass a new list after any change.
        asyncListDiffer.submitList(data)
    }

    interface OnItemChildClickListener {
        fun onItemChildClick(data: Any, view: View)
    }

}
