/*
 * Square media gallery (ratio 1f) that shows a user's background images and videos. When the user
 * has none, it falls back to the avatar or a built-in default avatar.
 */
package vchat.common.widget

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import androidx.fragment.app.FragmentManager
import vchat.common.R
import vchat.common.entity.MediaGalleryInfo
import vchat.common.greendao.user.User
import vchat.common.widget.mediagallery.MediaGalleryView

class UserBgPreview(context: Context, attrs: AttributeSet?) : MediaGalleryView(context, attrs) {
    init {
        ratio = 1f
    }

    /**
     * Builds a res-scheme URI whose path is the default_avatar drawable id, for use when the user
     * has no avatar.
     */
    private fun getDefault(): String {
        return Uri.Builder()
            .scheme("res")
            .path(R.drawable.default_avatar.toString())
            .build().toString()
    }

    private fun buildGalleryList(user: User): ArrayList<MediaGalleryInfo> {
        val bgList = user.background_img
        val mediaList = arrayListOf<MediaGalleryInfo>()
        if (null == bgList || bgList.size == 0) {
            val avatar = if (user.avatar.isNullOrEmpty()) {
                getDefault()
            } else user.avatar
            mediaList.add(MediaGalleryInfo("", avatar, 0))
        } else {
            for (bg in bgList) {
                when (bg.type) {
                    0 -> {
                        mediaList.add(MediaGalleryInfo(bg.file, bg.thumbnail, 0))
                    }
                    1 -> {
                        mediaList.add(MediaGalleryInfo(bg.file, bg.thumbnail, 1))
                    }
                }
            }
        }
        return mediaList
    }

    fun showUser(user: User, fragmentManager: FragmentManager) {

        val data = buildGalleryList(user)
        this.setData(data, fragmentManager)
    }
}
