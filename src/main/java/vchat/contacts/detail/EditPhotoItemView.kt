/*
 * Fills one photo slot with the user's background, or a default when none is set, drawn from its
 * thumbnail or full file, with a sign icon for type 1 and a mask that shows upload progress.
 */
package vchat.contacts.detail

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.kevin.core.imageloader.FaceImageView
import vchat.contacts.R

class EditPhotoItemView : FrameLayout {
    /**
     * Inflates into this view so the findViewById calls in setData find the child views.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.edit_photo_item_view, this)
    }

    fun setData(item: ContactsDetailEditContract.Item?) {
        // A null item, or both images null, clears the picture and hides the sign.
        val userBg = item?.userBg ?: item?.defaultBg
        if (null == userBg) {
            findViewById<FaceImageView>(R.id.head).loadImage(null)
            findViewById<ImageView>(R.id.sign).visibility = View.GONE
        } else {
            findViewById<FaceImageView>(R.id.head).loadImage(
                if (userBg.thumbnail.isNullOrEmpty()) userBg.file else userBg.thumbnail
            )
            findViewById<ImageView>(R.id.sign).run {
                visibility = if (userBg.type == 1) View.VISIBLE else View.GONE
            }
        }

        // Compared with true because item may be null; a progress of 42 shows as 42%.
        if (item?.isUploading == true) {
            findViewById<TextView>(R.id.mask).run {
                visibility = View.VISIBLE
                text = "${item.progress}%"
            }
        } else {
            findViewById<TextView>(R.id.mask).visibility = View.GONE
        }
    }
}
