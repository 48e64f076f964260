/*
 * Treats items as identical and unchanged exactly when equals holds, so an edited item that no
 * longer equals its old value is replaced rather than rebound.
 */
package vchat.common.recycler

import androidx.recyclerview.widget.DiffUtil

class BaseBindAdapterItemCallback : DiffUtil.ItemCallback<Any>() {
    override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
        return isSameValue(oldItem, newItem)
    }

    override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
        return isSameValue(oldItem, newItem)
    }

    /**
     * 当前数据是否相同
     */
    private fun isSameValue(oldItem: Any, newItem: Any): Boolean {
        return oldItem == newItem
    }
}
