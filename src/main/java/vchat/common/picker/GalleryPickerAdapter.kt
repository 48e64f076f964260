/*
 * Shows gallery entries in a RecyclerView, choosing a layout per entry from its viewType and
 * diffing each newly submitted list off the main thread through AsyncListDiffer. Callers push
 * whole lists with submitData, and item counts, view types and binding all read the differ's
 * current list, which changes only once a diff has been applied. The click listener is stored
 * here, and each view holder is built with the adapter itself.
 */
package vchat.common.picker

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import vchat.common.R
import vchat.common.picker.GalleryPickerContract.IGalleryEntry

class GalleryPickerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Both callbacks use equals, so an entry that equals its old counterpart counts as the same
     * item with unchanged content. Camera entries do not override equals, so a fresh camera
     * instance in a new list is diffed as a removal plus an insertion.
     */
    private val asyncListDiffer: AsyncListDiffer<IGalleryEntry> = AsyncListDiffer(this, object : DiffUtil.ItemCallback<IGalleryEntry>() {

        override fun areItemsTheSame(oldItem: IGalleryEntry, newItem: IGalleryEntry): Boolean {
            return equalItems(oldItem, newItem)
        }

        override fun areContentsTheSame(oldItem: IGalleryEntry, newItem: IGalleryEntry): Boolean {
            return equalItems(oldItem, newItem)
        }

        private fun equalItems(oldItem: IGalleryEntry, newItem: IGalleryEntry): Boolean {
            return oldItem == newItem
        }
    })

    /**
     * Null until setOnItemClickListener is called, and only that method can change it.
     */
    var itemClickListener: OnRecyclerViewItemClickListener? = null
        private set

    fun setOnItemClickListener(onRecyclerViewItemClickListener: OnRecyclerViewItemClickListener) {
        itemClickListener = onRecyclerViewItemClickListener
    }

    override fun getItemCount(): Int {
        return asyncListDiffer.currentList.size
    }

    override fun getItemViewType(position: Int): Int {
        return asyncListDiffer.currentList[position].viewType
    }

    /**
     * AsyncListDiffer expects the submitted list not to be mutated afterwards. Until its diff
     * completes, getItemCount and binding still see the previous list.
     */
    fun submitData(data: List<IGalleryEntry>) {
        asyncListDiffer.submitList(data)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Holders that are not a ViewHolderGallery are left unbound.
        @Suppress("UNCHECKED_CAST")
        (holder as? ViewHolderGallery<IGalleryEntry>)?.run {
            bind(asyncListDiffer.currentList[position], position)
        }
    }

    interface OnRecyclerViewItemClickListener {
        fun onItemClick(entry: IGalleryEntry, position: Int)
    }

    /**
     * Types 2 and 3 both get the camera layout and the same holder class.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // 0 is an image, 1 a video; every other type uses the camera layout
        return when (viewType) {
            0 -> {
                LayoutInflater.from(parent.context).inflate(R.layout.gallery_pick_item_image, parent, false).let { ViewHolderImage(it, this) }
            }

            1 -> {
                LayoutInflater.from(parent.context).inflate(R.layout.gallery_pick_item_video, parent, false).let { ViewHolderVideo(it, this) }
            }

            else -> {
                LayoutInflater.from(parent.context).inflate(R.layout.gallery_pick_camera, parent, false).let { ViewHolderCamera(it, this) }
            }
        }
    }
}
