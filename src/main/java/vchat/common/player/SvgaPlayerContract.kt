/*
 * Pairs a view that receives decoded SVGA entities with the foreground presenter type that drives
 * it.
 */
package vchat.common.player

import com.opensource.svgaplayer.SVGAVideoEntity
import vchat.common.mvp.ForegroundPresenter
import vchat.common.mvp.ForegroundView

interface SvgaPlayerContract {
    interface View : ForegroundView {
        fun showVideo(videoItem: SVGAVideoEntity)
    }

    abstract class Presenter : ForegroundPresenter<View>()
}
