// The view accessors the Kotlin Android Extensions plugin generated for view_main_tab_lang_layout.
package kotlinx.android.synthetic.main.view_main_tab_lang_layout.view

import android.view.View
import com.kevin.core.imageloader.FaceImageView
import vchat.common.R
import vchat.common.widget.UnreadTextView

val View.unread_text: UnreadTextView
    get() = findViewById(R.id.unread_text)

val View.face_image_view: FaceImageView
    get() = findViewById(R.id.face_image_view)
