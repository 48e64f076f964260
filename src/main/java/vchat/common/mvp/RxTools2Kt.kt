/*
 * Runs an IExec job's load off the main thread and delivers the outcome on the main thread. runOn
 * wraps the result in Proxy so that a null result can still be emitted, turns any throwable into a
 * LocaleException, and keeps each subscription in a shared CompositeDisposable until it ends.
 * execute picks a single-thread scheduler per class name, so jobs keyed by the same class run one
 * after another; without a class they share Schedulers.single().
 */
@file:JvmName("RxTools2Kt")

package vchat.common.mvp

import com.kevin.core.utils.LogUtil
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.internal.schedulers.RxThreadFactory
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.JvmOverloads

/**
 * Holds each live subscription; its entry is deleted when the stream completes or fails.
 */
private val disposables = CompositeDisposable()
/**
 * Keyed by class canonical name; entries are never removed, so each scheduler lives as long as the
 * process.
 */
private val schedulers = ConcurrentHashMap<String, Scheduler>()

private fun <E> runOn(iExec: IExec<E>, scheduler: Scheduler) {
    Observable.create<Proxy<E>> { emitter ->
        try {
            emitter.onNext(Proxy(iExec.load()))
        } catch (e: Throwable) {
            LogUtil.error("RxTools", "[catch]", e)
            // Only LocaleException reaches the observer, which is why onError below can cast
            // without checking.
            emitter.onError(LocaleException(e))
        } finally {
            // After onError this call is ignored, because the stream has already terminated.
            emitter.onComplete()
        }
    }.subscribeOn(scheduler).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<Proxy<E>> {
        private var disposable: Disposable? = null
        override fun onError(e: Throwable) {
            disposable?.let { disposables.delete(it) }
            iExec.onError(e as LocaleException)
        }

        override fun onNext(e: Proxy<E>) {
            iExec.onSuccess(e.t)
        }

        override fun onSubscribe(d: Disposable) {
            disposable = d
            disposables.add(d)
        }

        override fun onComplete() {
            disposable?.let { disposables.delete(it) }
        }
    })
}

/**
 * Uses the shared IO pool, so these jobs may run at the same time, in no fixed order.
 */
fun <E> executeOnIo(iExec: IExec<E>) {
    val scheduler = Schedulers.io()
    runOn(iExec, scheduler)
}

@JvmOverloads
fun <E, C : Any> execute(iExec: IExec<E>, c: Class<C>? = null) {
    val scheduler = getScheduler(c?.canonicalName)
    runOn(iExec, scheduler)
}

/**
 * Synchronized and re-checked inside the lock, so two threads that miss the cache for one name
 * cannot each build a scheduler.
 */
@Synchronized
private fun createScheduler(name: String): Scheduler {
    schedulers[name]?.let {
        return it
    }
    val scheduler = RxJavaPlugins.createSingleScheduler(RxThreadFactory(name, Thread.NORM_PRIORITY, true))
    schedulers.put(name, scheduler)
    return scheduler
}

private fun getScheduler(key: String?): Scheduler {
    LogUtil.info("RxTools", key ?: "")
    // A null key, meaning no class was passed, falls back to the shared single scheduler.
    key ?: return Schedulers.single()
    schedulers[key]?.let {
        return it
    }
    return createScheduler(key)
}
