/*
 * Video view that never shows a loading indicator, always asks for the fill-parent aspect ratio,
 * and sets its cover's display type when constructed.
 */
package vchat.video.view

import android.content.Context
import android.util.AttributeSet
import com.qukan.media.player.utils.IQkmPlayer
import vchat.common.widget.QttVideoView

class InduceMatchVideoView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet?
) : QttVideoView(context, attributeSet) {


    override fun shouldShowLoading(): Boolean {
        return false
    }

    override fun getAspectRatio(): IQkmPlayer.AspectRatio? {
        return IQkmPlayer.AspectRatio.AR_ASPECT_FILL_PARENT
    }

    init {
        cover.setDisplayType(1)
    }
}
