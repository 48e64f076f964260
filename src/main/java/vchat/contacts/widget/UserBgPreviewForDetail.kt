/*
 * Two-column grid of square thumbnails for a user's profile media. setUser turns the user's
 * background entries, or the avatar when there are none, into mediaItems. setData grows or shrinks
 * the child list to match, and updateChildViews binds each child to the item at its index and
 * opens MediaGalleryActivity on tap. Unlike the edit layout, every child takes a cell whatever its
 * visibility.
 */
package vchat.contacts.widget

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.kevin.core.app.KlCore
import com.kevin.core.imageloader.FaceImageView
import com.kevin.core.utils.DensityUtil
import com.kevin.core.utils.LogUtil

import java.util.LinkedList

import vchat.common.entity.MediaGalleryInfo
import vchat.common.greendao.user.User
import vchat.common.widget.mediagallery.MediaGalleryActivity
import vchat.contacts.R

class UserBgPreviewForDetail(context: Context, attrs: AttributeSet?) : ViewGroup(context, attrs) {

    companion object {
        private val margin = DensityUtil.dp2px(KlCore.getAppContext(), 8f)
    }

    /**
     * 当前页面预览的媒体文件
     */
    private val mediaItems: ArrayList<MediaGalleryInfo> = arrayListOf()

    private fun addPlaceholderView() {
        // Inflated with no parent, so addView applies this group's default layout params.
        val placeholderView = LayoutInflater.from(context).inflate(R.layout.contacts_detail_activity_bg_pic_item, null, false)
        addView(placeholderView)
    }

    /**
     * 将某人的媒体文件信息转换为当前页面需要的信息. 如果没有设置媒体文件，就取头像
     */
    private fun buildMediaList(user: User): Iterable<MediaGalleryInfo> {
        val backgroundImg = user.background_img

        val list = LinkedList<MediaGalleryInfo>()

        if (backgroundImg != null && backgroundImg.isNotEmpty()) {
            for (info in backgroundImg) {
                when (info.type) {
                    0 -> {
                        // Each entry is inserted at the head, which reverses the order: photo A
                        // then video B yields [B, A]. Types other than 0 and 1 are dropped.
                        list.add(0, MediaGalleryInfo(info.file, info.thumbnail, 0))
                        LogUtil.info("jdoe", "照片" + info.file + " " + info.thumbnail)
                    }
                    1 -> {
                        list.add(0, MediaGalleryInfo(info.file, info.thumbnail, 1))
                        LogUtil.info("jdoe", "视频" + info.file + " " + info.thumbnail)
                    }
                }
                // At most 8 items are kept; entries after the cap are not read.
                if (list.size >= 8)
                    break
            }
        } else {
            //防止头像为空,加载一张默认头像
            var path = user.avatar
            if (path.isNullOrEmpty()) {
                path = getDefault()
            }
            // The avatar goes in as the thumbnail with an empty file, because updateChildViews
            // loads thumbnails first.
            list.add(MediaGalleryInfo("", path, 0))
            LogUtil.info("jdoe", "头像")
        }
        return list
    }

    private fun updateChildViews(needsLayout: Boolean) {
        for (index in 0 until childCount) {
            val child = getChildAt(index)
            val ivMedia = child.findViewById<FaceImageView>(R.id.face_image_view)
            val v_play = child.findViewById<View>(R.id.play)
            val info = mediaItems.getOrNull(index)
            if (info != null && info.isVideo)
                v_play.visibility = View.VISIBLE
            else
                v_play.visibility = View.GONE
            // The thumbnail wins, then the video URL; with neither, null is passed to loadImage.
            val path = if (info != null && !info.thumbnail.isNullOrEmpty())
                info.thumbnail
            else if (info != null && !info.videoUrl.isNullOrEmpty())
                info.videoUrl
            else null
            LogUtil.info("jdoe", path.toString())
            ivMedia.loadImage(path)
            child.setOnClickListener {
                MediaGalleryActivity.start(context, mediaItems, index)
            }
        }
        if (needsLayout)
            requestLayout()
    }

    private fun getDefault(): String {
        // Builds a res: URI whose path is the drawable's integer id.
        return Uri.Builder().scheme("res")
            .path(R.drawable.default_avatar.toString())
            .build()
            .toString()
    }

    private fun setData(data: Iterable<MediaGalleryInfo>) {
        mediaItems.clear()
        mediaItems.addAll(data)
        // Existing children are reused and only the difference is added or removed. For example, 5
        // children and 3 items removes the last 2.
        val deltaCount = mediaItems.size - childCount
        var needsLayout = false
        if (deltaCount > 0) {
            repeat(deltaCount) {
                addPlaceholderView()
            }
            needsLayout = true
        } else if (deltaCount < 0) {
            removeViews(childCount + deltaCount, -deltaCount)
            needsLayout = true
        }
        // A relayout is requested only when the child count changed; the same count just rebinds
        // the images.
        updateChildViews(needsLayout)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val count = this.childCount
        for (index in 0 until count) {
            val child = getChildAt(index)
            (if (index % 2 == 0) {
                // The row top is the row index times the tile height, plus one margin per earlier
                // row. Index 4 with 480 px tiles and a 24 px margin sits at 2*480 + 2*24 = 1008.
                val top = index / 2 * child.measuredHeight + index / 2 * margin
                child.layout(margin * 2, top, margin * 2 + child.measuredWidth, top + child.measuredHeight)
            } else {
                val top = index / 2 * child.measuredHeight + index / 2 * margin
                child.layout(r - margin * 2 - child.measuredWidth, top, r - margin * 2, top + child.measuredHeight)
            })
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = (MeasureSpec.getSize(widthMeasureSpec) - margin * 5) / 2
        val count = this.childCount
        // Number of rows, the ceiling of count / 2.
        var vScreencount = if (count % 2 == 0) count / 2 else count / 2 + 1
        val widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
        for (index in 0 until count) {
            val child = getChildAt(index)
            child.measure(widthSpec, widthSpec)
        }
        if (vScreencount > 0) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), width * vScreencount + (vScreencount - 1) * margin)
        } else {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 0)
        }
    }

    fun setUser(user: User) {
        setData(buildMediaList(user))
    }
}
