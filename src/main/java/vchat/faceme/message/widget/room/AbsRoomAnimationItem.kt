/*
 * Base FrameLayout for room animation items. Each item starts INVISIBLE and shares one typeface
 * and default size through the companion. Detaching from the window calls stopAnimation;
 * subclasses override stopAnimation and isPlaying, whose defaults do nothing and return false.
 */
package vchat.faceme.message.widget.room

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.kevin.core.app.KlCore
import com.kevin.core.utils.DensityUtil

abstract class AbsRoomAnimationItem(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    interface CallBack {
        fun onFinish()
    }

    /**
     * Built once from the application context when the class first loads, so KlCore must already
     * hold a context and the font asset must exist.
     */
    companion object {
        val typeface = Typeface.createFromAsset(KlCore.getApplicationContext().assets,
                "Roboto-BlackItalic.ttf")

        /**
         * 30dp converted to pixels for the device density.
         */
        val defaultSize = DensityUtil.dp2px(KlCore.getApplicationContext(), 30f)
    }

    init {
        visibility = View.INVISIBLE
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAnimation()
    }

    open fun stopAnimation() {
    }

    open fun isPlaying(): Boolean {
        return false;
    }


}
