/*
 * Keeps up to nine chosen photo paths as fixed slots in a horizontal list, with one current slot
 * marked by index. addPath writes into the current slot and can move to the next one. removePath
 * empties a slot. After either change, refreshUi recounts the filled slots, updates the send
 * button and title, and rebinds every item. The adapter reads paths and index straight from the
 * outer view, so its item count is the slot count. The view starts hidden, and a caller must make
 * it visible.
 */
package vchat.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.kevin.core.app.KlCore
import com.kevin.core.imageloader.FaceImageView
import vchat.common.R

class GalleryPickerChooseView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val adapter: Adapter = Adapter(this)
    /**
     * Each entry is a slot, nine in all, as the title's "… 2 - 9" counts them. A null or empty
     * entry is an unfilled slot, and removing a path clears its slot without shifting the others.
     */
    private var paths = arrayOfNulls<String>(9)
    /**
     * The current slot. addPath and setIndex clamp it to 0..8. selectIndex stores the adapter
     * position as given.
     */
    private var index = 0

    private fun refreshUi() {
        val size = size
        val sendBtn = getSendBtn()
        // The send button is enabled only when at least one slot is filled, and shown at half
        // opacity when disabled.
        sendBtn.isEnabled = size != 0
        sendBtn.alpha = if (sendBtn.isEnabled) 1f else 0.5f
        // Example: three filled slots give the title "<choose text> 3 - 9".
        findViewById<TextView>(R.id.title).text = KlCore.getAppContext().getString(R.string.choose_your_photos) + " " + size + " - " + paths.size
        adapter.notifyDataSetChanged()
    }

    private val size: Int
        get() {
            var size = 0
            for (s in paths) {
                if (!s.isNullOrEmpty()) {
                    size++
                }
            }
            return size
        }

    fun addPath(path: String, next: Boolean) {
        if (paths.isEmpty()) {
            return
        }
        paths[index] = path
        if (next) {
            // Example: at index 8, advancing stays at 8, so the next add overwrites the last slot.
            index = (index + 1).coerceAtMost(paths.size - 1).coerceAtLeast(0)
            findViewById<RecyclerView>(R.id.recycler_view).smoothScrollToPosition(index)
        }
        refreshUi()
    }

    fun removePath(position: Int) {
        // index is not changed, so the highlighted slot may now be the empty one.
        paths[position] = null
        refreshUi()
    }

    fun selectIndex(position: Int) {
        // Selecting the slot that is already current does nothing: no refresh and no scroll.
        if (index != position) {
            index = position
            refreshUi()
            findViewById<RecyclerView>(R.id.recycler_view).smoothScrollToPosition(position)
        }
    }

    fun getSendBtn(): View = findViewById<TextView>(R.id.btn)

    fun setIndex(index: Int) {
        this.index = index.coerceAtMost(paths.size - 1).coerceAtLeast(0)
        refreshUi()
    }

    private class Adapter(val choose: GalleryPickerChooseView) : RecyclerView.Adapter<Adapter.ItemView>() {

        override fun onBindViewHolder(holder: ItemView, position: Int) {
            holder.faceImage.loadImage(choose.paths[position])
            // Only the current slot shows its outline view.
            holder.outView.visibility = if (choose.index == position) View.VISIBLE else View.GONE
            // Only filled slots offer a close button.
            holder.closeView.visibility = if (choose.paths[position].isNullOrEmpty()) View.GONE else View.VISIBLE
            // Each listener captures the position it was bound with. refreshUi rebinds all items
            // after every change, so these listeners are renewed each time.
            holder.itemView.setOnClickListener {
                choose.selectIndex(position)
            }
            holder.closeView.setOnClickListener {
                choose.removePath(position)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemView {
            return ItemView(parent)
        }

        override fun getItemCount(): Int {
            return choose.paths.size
        }

        class ItemView(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.choose_view_item, parent, false)) {
            val faceImage: FaceImageView = itemView.findViewById(R.id.face_image_view)
            val closeView: View = itemView.findViewById(R.id.choose_close)
            val outView: View = itemView.findViewById(R.id.choose_out)
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.gallery_picker_choose_view, this)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = RecyclerView.HORIZONTAL
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = layoutManager
        visibility = View.GONE
    }
}
