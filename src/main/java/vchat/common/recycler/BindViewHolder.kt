/*
 * Base holder whose constructor either takes the given view as its item view or, when a layout id
 * is passed, treats that view as the parent and inflates the layout into it unattached. Child
 * views are looked up once by id and cached, and the fluent setters return the holder for
 * chaining. Child click handlers rely on the adapter set through attachAdapter to find the clicked
 * item.
 */
package vchat.common.recycler

import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

abstract class BindViewHolder<T : Any?> protected constructor(view: View, @LayoutRes layoutId: Int?) :
    RecyclerView.ViewHolder(createItemView(view, layoutId)) {
    private val views: SparseArray<View> = SparseArray<View>()
    private var adapter:BaseBindAdapter?=null

    abstract fun bind(item: T, position: Int)

    fun setChildClickListeners(@IdRes vararg viewIds: Int): BindViewHolder<T> {
        viewIds.forEach { id ->
            getView<View>(id).apply {
                if (!isClickable) {
                    isClickable = true
                }
                setOnClickListener {
                    val clickListener = adapter?.itemChildClickListener
                    if (null!=clickListener) {
                        // layoutPosition is read at click time, so the item reported is the one at
                        // the holder's current position in the differ's list.
                        val item: Any = adapter!!.getItem(layoutPosition)
                        clickListener.onItemChildClick(item,it)
                    }
                }
            }
        }
        return this
    }

    fun attachAdapter(adapter:BaseBindAdapter){
        this.adapter=adapter
    }

    open fun setImageResource(@IdRes viewId: Int, @DrawableRes drawableRes: Int): BindViewHolder<T> {
        getView<ImageView>(viewId).setImageResource(drawableRes)
        return this
    }

    open fun setText(@IdRes viewId: Int, value: CharSequence?): BindViewHolder<T> {
        getView<TextView>(viewId).text = value
        return this
    }

    open fun <V : View> getView(@IdRes viewId: Int): V {
        var view = views[viewId]
        if (null == view) {
            view = itemView.findViewById<View>(viewId)
            views.put(viewId, view)
        }
        return view as V
    }

    companion object {
        private fun createItemView(view: View, @LayoutRes layoutId: Int?): View {
            var view= view
            if (null != layoutId) {
                if (view is ViewGroup) {
                    // Passing the parent gives the inflated root its layout params, while
                    // attachToRoot false leaves adding it to RecyclerView.
                    view = LayoutInflater.from(view.context)
                        .inflate(layoutId, view, false)
                } else {
                    throw RuntimeException("?啥情况")
                }
            }
            return view
        }
    }
}
