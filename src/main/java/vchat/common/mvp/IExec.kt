/*
 * Contract for a background job: load runs off the main thread, then a main-thread callback
 * receives the result or the wrapped failure.
 */
package vchat.common.mvp

import androidx.annotation.MainThread
import androidx.annotation.WorkerThread

interface IExec<E> {
    @WorkerThread
    @Throws(Exception::class)
    fun load(): E

    @MainThread
    fun onSuccess(e: E)

    @MainThread
    fun onError(e: LocaleException)
}
