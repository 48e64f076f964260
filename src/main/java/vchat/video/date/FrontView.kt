/*
 * A container that lifts video surfaces in Z-order. A SurfaceView child, or the surfaceView of a
 * FakeVideoView child, gets the on-top and media-overlay flags set when added. Both flags are
 * cleared again through removeView.
 */
package vchat.video.date

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

class FrontView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val surface: (View?) -> SurfaceView? = {
        when (it) {
            is SurfaceView -> {
                it
            }
            is FakeVideoView -> {
                it.surfaceView
            }
            else -> {
                null
            }
        }
    }

    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        // The flags are set before super.addView so they are already in place when the surface is
        // attached, and other children pass through unchanged.
        surface(child)?.let {
            it.setZOrderOnTop(true)
            it.setZOrderMediaOverlay(true)
        }
        super.addView(child, index, params)

    }

    override fun removeView(view: View?) {
        // Only this removeView(View) override clears the flags, after the child has been removed.
        super.removeView(view)
        surface(view)?.let {
            it.setZOrderOnTop(false)
            it.setZOrderMediaOverlay(false)
        }
    }

}
