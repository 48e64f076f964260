// The view accessors the Kotlin Android Extensions plugin generated for view_live_user_video.
package kotlinx.android.synthetic.main.view_live_user_video.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import vchat.common.R
import vchat.common.widget.LiveShowVideoView

/**
 * Each read searches the receiver's subtree again; the types are declared non-null, so the
 * receiver must contain every id.
 */
val View.video_view: LiveShowVideoView
    get() = findViewById(R.id.video_view)

/**
 * Both groups are typed as plain View, so only View methods such as setVisibility are reachable
 * without a cast.
 */
val View.connecting_group: View
    get() = findViewById(R.id.connecting_group)

val View.pause_group: View
    get() = findViewById(R.id.pause_group)

val View.iv_call_bg: ImageView
    get() = findViewById(R.id.iv_call_bg)

val View.iv_call: ImageView
    get() = findViewById(R.id.iv_call)

val View.tv_status: TextView
    get() = findViewById(R.id.tv_status)
