package vchat.common.mvp

import android.os.Handler
import android.os.Looper
import com.innotech.deercommon.basemvp.BasePresenter
import com.innotech.deercommon.basemvp.IBaseView
import com.kevin.core.utils.LogUtil
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.android.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import vchat.common.provider.StorageProvider
import vchat.common.widget.CommonToast

/**
 * Presenter that runs work off the main thread and hands its result or its error back on the main
 * thread, and only while the view is still attached. Each run is framed by onExecStart and
 * onExecEnd, which a subclass can turn into a loading indicator.
 */
open class ExecPresenter<V : IBaseView> : BasePresenter<V>() {

    companion object {
        private val main: CoroutineDispatcher by lazy { Handler(Looper.getMainLooper()).asCoroutineDispatcher() }

        @JvmStatic
        fun mainDispatcher(): CoroutineDispatcher = main

        private fun runOnMain(action: () -> Unit) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                action()
            } else {
                Handler(Looper.getMainLooper()).post(action)
            }
        }
    }

    private var scope: CoroutineScope? = null

    /** The storage of the user now logged in. */
    val storageContext: StorageContext
        get() = StorageProvider.instanceLazy.resolveContext(null)

    protected open fun onExecStart(exec: Exec<*>) {
    }

    protected open fun onExecEnd(exec: Exec<*>) {
    }

    /** Runs the work on this presenter class's own worker thread, one run after another. */
    fun <E> exec(exec: Exec<E>) {
        run(exec, false)
    }

    /** Runs the work on the shared IO pool, beside other runs. */
    fun <E> executeOnIo(exec: Exec<E>) {
        run(exec, true)
    }

    private fun <E> run(exec: Exec<E>, io: Boolean) {
        runOnMain { onExecStart(exec) }
        val task = object : IExec<E> {
            override fun load(): E = exec.work()

            override fun onSuccess(e: E) {
                onExecEnd(exec)
                if (isViewAttached) {
                    exec.deliverSuccess(e)
                }
            }

            override fun onError(e: LocaleException) {
                onExecEnd(exec)
                if (isViewAttached) {
                    exec.deliverError(e)
                }
            }
        }
        if (io) {
            vchat.common.mvp.executeOnIo(task)
        } else {
            vchat.common.mvp.execute(task, javaClass)
        }
    }

    /**
     * Runs the block as a coroutine on the IO pool with the logged-in user's storage. A failure
     * reaches the listener (by default a toast of its message) on the main thread while the view
     * is attached. The job is cancelled when the view detaches.
     */
    @JvmOverloads
    fun exec(
        showLoading: Boolean = true,
        listener: CoroutineScopeExcetionListener? = null,
        block: suspend CoroutineScope.(StorageContext) -> Unit
    ): Job {
        val marker = object : Exec<Unit>(showLoading) {
            override fun doInBackground() {
            }
        }
        runOnMain { onExecStart(marker) }
        // Started even when the view goes at once, so the run always ends with onExecEnd.
        return scope().launch(Dispatchers.IO, CoroutineStart.ATOMIC) {
            try {
                block(storageContext)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                LogUtil.error("ExecPresenter", "[exec]", e)
                val error = LocaleException(e)
                withContext(mainDispatcher()) {
                    if (isViewAttached) {
                        (listener ?: DefaultCoroutineScopeExcetionListener()).onException(e, error)
                    }
                }
            } finally {
                withContext(NonCancellable + mainDispatcher()) {
                    onExecEnd(marker)
                }
            }
        }
    }

    @Synchronized
    private fun scope(): CoroutineScope {
        return scope ?: CoroutineScope(SupervisorJob()).also { scope = it }
    }

    /** Cancels the coroutines still running for the view that went. */
    open fun onDestroy() {
        synchronized(this) {
            scope?.cancel()
            scope = null
        }
    }

    override fun detachView() {
        super.detachView()
        onDestroy()
    }

    /**
     * One piece of work: doInBackground runs off the main thread, then onSuccess or onError runs
     * on the main thread. With showLoading (the default) its type is 1, the type that shows the
     * loading dialog; otherwise 0.
     */
    abstract class Exec<E> @JvmOverloads constructor(showLoading: Boolean = true) {

        val type: Int = if (showLoading) 1 else 0

        @Throws(Exception::class)
        protected abstract fun doInBackground(): E

        protected open fun onSuccess(result: E) {
        }

        /** Tells the user what went wrong, unless there is nothing to tell. */
        protected open fun onError(e: LocaleException) {
            if (e.message.isNotEmpty()) {
                CommonToast.show(e.message)
            }
        }

        internal fun work(): E = doInBackground()

        internal fun deliverSuccess(result: E) = onSuccess(result)

        internal fun deliverError(e: LocaleException) = onError(e)
    }

    interface CoroutineScopeExcetionListener {
        fun onException(source: Exception, error: LocaleException)
    }

    open class DefaultCoroutineScopeExcetionListener : CoroutineScopeExcetionListener {
        override fun onException(source: Exception, error: LocaleException) {
            if (error.message.isNotEmpty()) {
                CommonToast.show(error.message)
            }
        }
    }
}
