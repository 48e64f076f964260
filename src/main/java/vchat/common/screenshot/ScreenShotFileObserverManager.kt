package vchat.common.screenshot

import android.os.Environment
import java.io.File

/**
 * Holds the one observer of the screenshot folder; it starts watching when it first gets a
 * listener, and a new listener replaces the old one.
 */
class ScreenShotFileObserverManager private constructor() {

    companion object {
        @JvmStatic
        val instance: ScreenShotFileObserverManager by lazy { ScreenShotFileObserverManager() }
    }

    private var observer: ScreenShotFileObserver? = null

    @Synchronized
    fun setListener(lister: ScreenShotFileObserver.ScreenShotLister?) {
        val current = observer ?: ScreenShotFileObserver(screenshotDir().absolutePath).also {
            it.startWatching()
            observer = it
        }
        current.lister = lister
    }

    private fun screenshotDir(): File {
        val pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        return File(pictures, "Screenshots")
    }
}
