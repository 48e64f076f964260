/*
 * Fills one contact row from a User and sizes it around an optional row of three photo previews.
 * bindUser sets the static views first. It then calls updatePreviews, which binds the previews and
 * records in hasBackground whether a gallery is shown. onMeasure reads that flag to pick one of
 * two fixed heights, so the row must be bound before layout. Tapping a preview opens
 * MediaGalleryActivity at that preview's position.
 */
package vchat.contacts.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.kevin.core.app.KlCore
import com.kevin.core.utils.DensityUtil
import vchat.common.entity.MediaGalleryInfo
import vchat.common.greendao.user.User
import vchat.common.widget.UserAvatarView
import vchat.common.widget.UserDetailView
import vchat.common.widget.UserNameView
import vchat.common.widget.main.MyLevelView
import vchat.common.widget.mediagallery.MediaGalleryActivity
import vchat.contacts.R
import kotlin.math.max

class UserItem constructor(context: Context?, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

	/**
	 * Set by updatePreviews on each bind and read by onMeasure; false means the row keeps no room
	 * for previews.
	 */
	private var hasBackground = false

	companion object {
		private val collapsedHeight = DensityUtil.dp2px(KlCore.getAppContext(), 96f)
		// Leaves room for the row of photo previews
		private val expandedHeight = DensityUtil.dp2px(KlCore.getAppContext(), 103f) + UserPhotoItem.getItemSize()
	}

	init {
		LayoutInflater.from(context).inflate(vchat.contacts.R.layout.contacts_home_item_user_in, this)
		findViewById<UserAvatarView>(R.id.header).setOnlineIconSize(22, 22)
	}

	private fun updatePreviews(user: User) {
		// The gallery is used only when home_background is positive and the list has items.
		// Otherwise all three previews are bound to null and hidden.
		val backgrounds = if (user.home_background > 0 && user.background_img.isNotEmpty()) user.background_img else null
		hasBackground = backgrounds != null

		// Builds the list at tap time; nothing opens when buildMediaList returns null.
		fun goDetail(index: Int) {
			buildMediaList(user)?.let { medias ->
				MediaGalleryActivity.start(context, medias, index)
			}
		}

		findViewById<UserPhotoItem>(R.id.preview_0).setOnClickListener { goDetail(0) }
		findViewById<UserPhotoItem>(R.id.preview_1).setOnClickListener { goDetail(1) }
		findViewById<UserPhotoItem>(R.id.preview_2).setOnClickListener { goDetail(2) }

		findViewById<UserPhotoItem>(R.id.preview_0).bindPhoto(backgrounds?.getOrNull(0), 0)
		// Example for the third preview's count below: 5 photos give max(5 - 3, 0) = 2, so it
		// shows +2. Three or fewer photos give 0, and no count is shown.
		findViewById<UserPhotoItem>(R.id.preview_1).bindPhoto(backgrounds?.getOrNull(1), 0)
		// The last preview shows how many more photos there are
		findViewById<UserPhotoItem>(R.id.preview_2).bindPhoto(backgrounds?.getOrNull(2), max((backgrounds?.size ?: 0) - 3, 0))
	}

	fun bindUser(user: User, flag: String?) {
		findViewById<UserNameView>(R.id.name).setText(user.showRemarkName)
		findViewById<UserNameView>(R.id.name).setUserName(user, 0xff212121L.toInt())

		findViewById<MyLevelView>(R.id.my_level_view).setMyLevel(user.level)
		if (user.isVip) {
			findViewById<ImageView>(R.id.vip_logo).visibility = VISIBLE
		} else {
			findViewById<ImageView>(R.id.vip_logo).visibility = GONE
		}
		findViewById<UserAvatarView>(R.id.header).setOnlineUser(user)
		findViewById<TextView>(R.id.sign).text = user.profile_order
		findViewById<UserDetailView>(R.id.detail).setUser(user, flag)
		updatePreviews(user)
	}

	/**
	 * Lets ConstraintLayout measure the children first. It then replaces only this view's height
	 * with a fixed value, and takes the width straight from the spec.
	 */
	override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec)
		if (hasBackground) {
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), expandedHeight)
		} else {
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), collapsedHeight)
		}
	}

	/**
	 * Returns null for a null or empty gallery. Only items of type 0 and 1 are kept, with their
	 * type passed on, and any other type is skipped.
	 */
	private fun buildMediaList(user: User): java.util.ArrayList<MediaGalleryInfo>? {
		val gallerys = user.background_img ?: return null
		if (gallerys.isNullOrEmpty()) return null

		val result = java.util.ArrayList<MediaGalleryInfo>()
		gallerys.forEach {
			when (it.type) {
				0 -> {
					result.add(MediaGalleryInfo(it.file, it.thumbnail, 0))
				}
				1 -> {
					result.add(MediaGalleryInfo(it.file, it.thumbnail, 1))
				}
			}
		}
		return result
	}
}
