package vchat.common.screenshot

import android.os.FileObserver
import android.os.Handler
import android.os.Looper

/**
 * Watches the screenshot folder: a file being created is a shot begun, the file closed after
 * writing is the shot finished.
 */
class ScreenShotFileObserver(private val dir: String) : FileObserver(dir, CREATE or CLOSE_WRITE) {

    interface ScreenShotLister {
        fun onScreenShotFinish(mediaName: String?)

        fun onScreenShotBegan(mediaName: String?)
    }

    private val handler = Handler(Looper.getMainLooper())

    @Volatile
    var lister: ScreenShotLister? = null

    override fun onEvent(event: Int, path: String?) {
        val target = lister ?: return
        when (event and ALL_EVENTS) {
            CREATE -> handler.post { target.onScreenShotBegan(path) }
            CLOSE_WRITE -> handler.post { target.onScreenShotFinish(path) }
        }
    }
}
