/*
 * Horizontal scrolling row of gift images backed by a BaseQuickAdapter. Callers fill it with
 * setEmojis and get the tapped GiftBean through setOnEmojiClickListener. Each item binds only the
 * gift's image URL into its image view.
 */
package vchat.video.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kevin.core.imageloader.FaceImageView
import com.kevin.core.utils.DensityUtil
import vchat.common.entity.GiftBean
import vchat.video.R

class VideoEmojiView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?,
) : RecyclerView(context, attrs) {

    private val emojiAdapter = Adapter()

    init {
        val linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false).apply {
            // Items are laid out from the start of the row, not packed toward the end.
            stackFromEnd = false
        }
        layoutManager = linearLayoutManager
        val spacing = DensityUtil.dp2px(context, 16f)
        addItemDecoration(object : ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: State,
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                // Every item, including the last, gets 16 dp of space on its right and none on the
                // other sides.
                outRect.set(0, 0, spacing, 0)
            }
        })
        adapter = emojiAdapter
    }

    fun setEmojis(list: List<GiftBean>) {
        // Replaces the whole list instead of adding to it.
        emojiAdapter.setNewData(list)
    }

    fun setOnEmojiClickListener(onClick: (GiftBean) -> Unit) {
        // Replaces any earlier listener. The item at the tapped position is cast to GiftBean, the
        // adapter's element type.
        emojiAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position)
            onClick(item as GiftBean)
        }
    }


    private inner class Adapter : BaseQuickAdapter<GiftBean, BaseViewHolder>(R.layout.video_emoji_item) {
        override fun convert(holder: BaseViewHolder?, item: GiftBean?) {
            // A null holder skips binding.
            holder?.getView<FaceImageView>(R.id.face_image_view)?.load(item?.getGiftUrl())
        }
    }
}
