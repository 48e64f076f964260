/*
 * Reuses QttVideoView unchanged, except that shouldAutoPlay always answers false for gallery
 * videos.
 */
package vchat.common.widget.mediagallery

import android.content.Context
import android.util.AttributeSet

import vchat.common.widget.QttVideoView

class GalleryVideoView(context: Context, attrs: AttributeSet?) : QttVideoView(context, attrs) {

    override fun shouldAutoPlay(): Boolean {
        return false
    }
}
