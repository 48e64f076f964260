/*
 * Base holder for gallery cells: bind sends each cell's click to the adapter's listener, with that
 * cell's entry and position.
 */
package vchat.common.picker

import android.view.View
import androidx.recyclerview.widget.RecyclerView

internal abstract class ViewHolderGallery<T : GalleryPickerContract.IGalleryEntry>(
    itemView: View,
    val adapter: GalleryPickerAdapter
) : RecyclerView.ViewHolder(itemView) {

    open fun bind(item: T, position: Int) {
        itemView.setOnClickListener {
            adapter.itemClickListener?.onItemClick(item, position)
        }
    }
}
