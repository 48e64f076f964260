// The view accessors the Kotlin Android Extensions plugin generated for gift_animation_item.
package kotlinx.android.synthetic.main.gift_animation_item.view

import android.view.View
import android.widget.TextView
import com.kevin.core.imageloader.FaceImageView
import vchat.faceme.message.R

/**
 * Each accessor searches the receiver view and its descendants on every read; nothing is cached,
 * so holding a result avoids repeated searches.
 */
val View.count_view: TextView
    get() = findViewById(R.id.count_view)

val View.face_image_view: FaceImageView
    get() = findViewById(R.id.face_image_view)

val View.title: TextView
    get() = findViewById(R.id.title)

val View.des: TextView
    get() = findViewById(R.id.des)

val View.gift_image: FaceImageView
    get() = findViewById(R.id.gift_image)
