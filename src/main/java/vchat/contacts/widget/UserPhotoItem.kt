/*
 * A square photo tile whose side is a third of the screen width less a fixed margin, used in the
 * preview row. bindPhoto hides the tile for a null photo. Otherwise it shows a play mark or a +N
 * count and loads a height-limited image.
 */
package vchat.contacts.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.kevin.core.app.KlCore
import com.kevin.core.imageloader.FaceImageView
import com.kevin.core.utils.DensityUtil
import com.kevin.core.utils.LogUtil
import vchat.common.greendao.user.UserBg
import vchat.contacts.R

class UserPhotoItem constructor(context: Context,
                                attrs: AttributeSet?)
	: FrameLayout(context, attrs) {
	companion object {
		/**
		 * Uses integer division; for example, a 1080 px screen at density 3 gives (1080 - 378) / 3
		 * = 234 px.
		 */
		private val itemSize = (DensityUtil.getScreenWidth() - DensityUtil.dp2px(KlCore.getAppContext(), 126f)) / 3
		private val fixedMeasureSpec = MeasureSpec.makeMeasureSpec(itemSize, MeasureSpec.EXACTLY)

		fun getItemSize(): Int {
			return itemSize
		}
	}

	init {
		LayoutInflater.from(context).inflate(vchat.contacts.R.layout.home_item_user_photo, this)
	}

	fun bindPhoto(bg: UserBg?, more: Int) {
		if (bg == null) {
			// INVISIBLE keeps the tile's space, so the other previews stay in place.
			visibility = INVISIBLE
			return
		} else {
			visibility = VISIBLE
		}
		// The play mark is for type 1 items and is hidden whenever a count overlay is shown.
		if (bg.type == 1 && more <= 0) {
			findViewById<View>(R.id.play).visibility = View.VISIBLE
		} else {
			findViewById<View>(R.id.play).visibility = View.GONE
		}
		if (more > 0) {
			findViewById<TextView>(R.id.count).visibility = View.VISIBLE
			findViewById<TextView>(R.id.count).text = "+$more"
		} else {
			findViewById<TextView>(R.id.count).visibility = View.GONE
		}
		if (bg.thumbnail.isNullOrEmpty()) {
			findViewById<FaceImageView>(R.id.face_image_view).loadImage(bg.file)
		} else {
			// Adjust the OSS snapshot parameter, or request a resized image when none is present
			val url = bg.thumbnail?.replace("?x-oss-process=video/snapshot,t_2000", "?x-oss-process=video/snapshot,t_2000,h_$itemSize")?.let {
				// Example: a plain thumbnail "a.jpg" with itemSize 234 becomes
				// "a.jpg?x-oss-process=image/resize,h_234". Other x-oss-process URLs pass through
				// unchanged.
				if (!it.contains("x-oss-process")) {
					bg.thumbnail + "?x-oss-process=image/resize,h_$itemSize"
				} else {
					it
				}
			}
			findViewById<FaceImageView>(R.id.face_image_view).loadImage(url)
			LogUtil.info("jdoe", "$url $more")
		}
	}

	override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
		// Both specs are EXACTLY itemSize, so the parent's constraints are ignored and the tile is
		// always square.
		super.onMeasure(fixedMeasureSpec, fixedMeasureSpec)
	}
}
