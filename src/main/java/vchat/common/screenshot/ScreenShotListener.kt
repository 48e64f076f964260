/*
 * Detects screenshots by registering content observers on the media store's internal and external
 * image tables. On each change it queries the newest image row of the table that changed. It
 * reports that row's path to the listener only when the image was taken within MAX_AGE_MS of now,
 * the path holds a screenshot keyword, and the path differs from the last one reported.
 * startListen and stopListen toggle registration and may be called repeatedly.
 */
package vchat.common.screenshot

import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore

/**
 * Watches the media store for new images and reports one whose path names a screenshot and that
 * was taken moments ago.
 */
class ScreenShotListener private constructor(private val context: Context) {

    fun interface Listener {
        fun onScreenShot(path: String)
    }

    companion object {
        /** A shot older than this when the media store reports it is not a new screenshot. */
        private const val MAX_AGE_MS = 10_000L

        fun newInstance(context: Context): ScreenShotListener {
            // The application context is kept when there is one, so a long-lived listener holds no
            // activity.
            return ScreenShotListener(context.applicationContext ?: context)
        }
    }

    private val handler = Handler(Looper.getMainLooper())
    private var listener: Listener? = null
    private var lastPath: String? = null
    private var listening = false

    /**
     * There is one observer per table, and each remembers its URI, so a change is queried against
     * the table that reported it.
     */
    private val internalObserver = MediaObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI)
    private val externalObserver = MediaObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun startListen() {
        // The listening flag turns repeat calls into no-ops, so an observer is never registered
        // twice.
        if (listening) return
        val resolver = context.contentResolver
        // With notifyForDescendants set to true, a change on any single image's URI under the
        // table also triggers the observer.
        resolver.registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, true, internalObserver)
        resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, externalObserver)
        listening = true
    }

    fun stopListen() {
        if (!listening) return
        context.contentResolver.unregisterContentObserver(internalObserver)
        context.contentResolver.unregisterContentObserver(externalObserver)
        listening = false
    }

    private fun onMediaChanged(uri: Uri) {
        try {
            // Rows are sorted by DATE_ADDED descending, so moveToFirst lands on the most recently
            // added image; only that row is examined.
            context.contentResolver.query(uri, ScreenShotHelper.baseColumns, null, null,
                    MediaStore.Images.ImageColumns.DATE_ADDED + " desc").use { cursor ->
                if (cursor == null || !cursor.moveToFirst()) return
                val path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA)) ?: return
                val taken = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_TAKEN))
                handleMedia(path, taken)
            }
        } catch (e: Exception) {
            // Any failure, such as a missing column from getColumnIndexOrThrow or a refused read,
            // is logged and that change is dropped.
            ScreenShotHelper.log("query failed: $e")
        }
    }

    private fun handleMedia(path: String, dateTaken: Long) {
        // DATE_TAKEN is in milliseconds. For example, an image taken 12,000 ms ago is rejected
        // (12,000 > 10,000), and one taken 3,000 ms ago passes. The abs also rejects times far in
        // the future.
        if (Math.abs(System.currentTimeMillis() - dateTaken) > MAX_AGE_MS) return
        val lower = path.lowercase()
        // The path is lowercased first, so the keyword match ignores case.
        if (ScreenShotHelper.screenshotKeywords.none { lower.contains(it) }) return
        // The media store reports one shot several times.
        if (path == lastPath) return
        lastPath = path
        ScreenShotHelper.log("screenshot: $path")
        listener?.onScreenShot(path)
    }

    /**
     * The class is inner so onChange can reach onMediaChanged. It is built on the main-looper
     * handler, so queries and listener calls run on the main thread.
     */
    private inner class MediaObserver(private val uri: Uri) : ContentObserver(handler) {
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            onMediaChanged(uri)
        }
    }
}
