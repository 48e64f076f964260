/*
 * Blocks the calling thread until a FileDownloader task for a url and file finishes, then turns a
 * failed result into an exception. Calls for the same url and path share one monitor from LOCKS
 * and reuse any task already in FileDownloadList. Concurrent callers therefore wait on one
 * download, and a finish listener wakes them through notifyAll.
 */
package vchat.common.manager

import com.kevin.core.R
import com.kevin.core.app.KlCore
import com.kevin.core.http.net.exception.RestException
import com.kevin.core.utils.LogUtil
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadList
import com.liulishuo.filedownloader.FileDownloader
import com.liulishuo.filedownloader.exception.FileDownloadHttpException
import com.liulishuo.filedownloader.exception.FileDownloadOutOfSpaceException
import com.liulishuo.filedownloader.model.FileDownloadStatus
import com.liulishuo.filedownloader.util.FileDownloadUtils
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import vchat.common.mvp.NotifyUserException
import vchat.common.mvp.OutOfSpaceException

class DownloadHelper {
    companion object {
        /**
         * Maps a download id to its monitor; entries are added here and never removed.
         */
        private val LOCKS = ConcurrentHashMap<Int, Object>()
    }

    @Throws(Exception::class)
    fun downloadSync(url: String, file: File) {
        val lock = LOCKS.getOrPut(FileDownloadUtils.generateId(url, file.absolutePath)) { Object() }
        // The existing task is looked up while the lock is held, so two callers can't both create
        // a new task for the same id.
        val task: BaseDownloadTask = synchronized(lock) {
            (FileDownloadList.getImpl().get(FileDownloadUtils.generateId(url, file.absolutePath))?.run {
                return@run getOrigin()
            } ?: let {
                FileDownloader.getImpl().create(url).apply {
                    setPath(file.absolutePath)
                }
            }).apply {
                val listener = object : BaseDownloadTask.FinishListener {
                    override fun over(task: BaseDownloadTask?) {
                        task?.apply {
                            LogUtil.info("download", "in $status")
                        }
                        // wait() in the caller releases this monitor, which lets the listener
                        // enter here and notifyAll.
                        synchronized(lock) {
                            lock.notifyAll()
                        }
                    }

                }
                addFinishListener(listener)

                LogUtil.info("download", "in $status ${isRunning} ${isUsing}  ${isAttached}")
                try {
                    when {
                        // For status -2 the task is started again only if reuse() succeeds, though
                        // the caller waits either way. Status 0 starts the task and an in-progress
                        // status just waits. Any other status skips waiting and goes straight to
                        // the result check below.
                        status.toInt() == -2 -> {
                            if (reuse()) {
                                start()
                            }
                            lock.wait()
                        }
                        status.toInt() == 0 -> {
                            start()
                            lock.wait()
                        }
                        FileDownloadStatus.isIng(status.toInt()) -> {
                            lock.wait()
                        }
                    }
                } finally {
                    removeFinishListener(listener)
                }
            }
        }

        // Any status other than completed becomes an exception: HTTP errors carry their code and
        // the network_error text, out-of-space maps to OutOfSpaceException, other causes are
        // wrapped, and a null cause gives NotifyUserException.
        when (task.status.toInt()) {
            FileDownloadStatus.completed.toInt() -> {
                //下载成功
            }
            else -> {
                task.errorCause?.also {
                    when (it) {
                        is FileDownloadHttpException -> {
                            throw RestException(it, it.code, KlCore.getApplicationContext().resources.getString(R.string.network_error))
                        }
                        is FileDownloadOutOfSpaceException -> {
                            throw OutOfSpaceException()
                        }
                        else -> {
                            throw RestException(it)
                        }
                    }
                } ?: let {
                    throw NotifyUserException(KlCore.getApplicationContext().resources.getString(R.string.network_error))
                }
            }
        }
    }
}
