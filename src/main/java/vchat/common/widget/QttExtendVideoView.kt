/*
 * Player view extending QkmPlayerView whose QkmStop override only delegates to the parent's stop.
 */
package vchat.common.widget

import android.content.Context
import android.util.AttributeSet
import com.qukan.media.player.QkmPlayerView

class QttExtendVideoView @JvmOverloads constructor(context: Context?, attrs: AttributeSet?) :
    QkmPlayerView(context, attrs) {
    override fun QkmStop() {

        super.QkmStop()
    }

}
