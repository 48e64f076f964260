// The view accessors the Kotlin Android Extensions plugin generated for view_live_face_video.
package kotlinx.android.synthetic.main.view_live_face_video.view

import android.view.View
import android.widget.TextView
import vchat.common.R
import vchat.common.widget.customview.LiveVideoView

val View.live_video_view: LiveVideoView
    get() = findViewById(R.id.live_video_view)

val View.tv_diamond: TextView
    get() = findViewById(R.id.tv_diamond)
