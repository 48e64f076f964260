/*
 * Downloads and decodes SVGA animations from URLs and hands each decoded entity to the attached
 * view on the main dispatcher. Loads run one at a time, because queueExec holds a mutex across the
 * whole download. A second loadSvga call therefore waits until the first entity has arrived or
 * failed. The parse callback and the suspended loader meet through a one-slot channel. A failed
 * parse closes that channel, which leaves the entity null and skips display.
 */
package vchat.common.player

import android.content.Context
import android.net.http.HttpResponseCache
import com.kevin.core.app.KlCore
import com.kevin.core.utils.LogUtil
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import java.io.File
import java.net.URL
import vchat.common.mvp.ExecPresenter

class SvgaPlayPresenter : SvgaPlayerContract.Presenter() {

    private var parser = SVGAParser(getContext())
    private val execMutex = Mutex()

    init {
        val context: Context = KlCore.getApplicationContext()
        val cacheDir = context.cacheDir
        // 128 * 1024 * 1024 = 134,217,728 bytes of disk cache for HTTP responses, kept in an
        // "http" folder under the app cache directory.
        val maxSize = 128 * 1024 * 1024 //128M
        HttpResponseCache.install(File(cacheDir, "http"), maxSize.toLong())
    }

    fun play(url: String) {
        // Shows the decoded entity once: showVideo is called a single time.
        loadSvga(url, 1)
    }

    fun loadSvga(url: String, count: Int) {
        exec(false) {
            queueExec {
                var entity: SVGAVideoEntity? = null
                val channel = Channel<SVGAVideoEntity>(1)
                LogUtil.info("jdoe", "start load $url <$count>")
                parser.decodeFromURL(URL(url),
                        object : SVGAParser.ParseCompletion {

                            override fun onComplete(videoItem: SVGAVideoEntity) {
                                try {
                                    // The channel buffers one entity, so offer succeeds even if
                                    // receive has not started waiting yet.
                                    channel.offer(videoItem)
                                } catch (e: Exception) {
                                    LogUtil.error("jdoe", "", e)
                                }
                            }

                            override fun onError() {
                                try {
                                    // Closing the channel without an element makes the pending
                                    // receive throw, so the loader falls through with entity still
                                    // null.
                                    channel.close()
                                } catch (e: Exception) {
                                    LogUtil.error("jdoe", "", e)
                                }
                            }
                        })

                try {
                    // Suspends while still holding the mutex, so later loads stay queued until
                    // this decode completes or fails.
                    entity = channel.receive()
                } catch (e: Exception) {
                    LogUtil.error("jdoe", "", e)
                } finally {
                    try {
                        channel.close()
                    } catch (e: Exception) {
                        // a failed close does not affect the result
                    }
                }
                if (entity == null) {
                    return@queueExec
                } else {
                    LogUtil.info("jdoe", "load finish$url")
                    withContext(ExecPresenter.mainDispatcher()) {
                        // The same entity is handed over count times; for example, count 3 gives
                        // three showVideo calls. Nothing is shown if no view is attached.
                        repeat(count) {
                            view?.showVideo(entity)
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs the given block while holding the presenter's mutex, so loads are processed one after another.
     */
    suspend fun <R> queueExec(block: suspend () -> R): R {
        execMutex.lock()
        try {
            return block()
        } finally {
            execMutex.unlock()
        }
    }
}
