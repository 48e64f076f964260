/*
 * Runs timers and background tasks with RxJava 1 and delivers their events on the Android main
 * thread. countDown and interval wrap Rx's interval operator in a Subscriber that forwards to a
 * callback interface. The run methods push one empty-string item through a map on a chosen
 * scheduler, call doInBackground there, then call onResult on the main thread. Pools come from the
 * RxThreadPoolSchedulers singleton, and shutdownThreadPools ends them. When a task also implements
 * IRxNewThreadWithError, an error action is subscribed that forwards exceptions to onException.
 */
package com.kevin.core.rxtools;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * rx相关的工具类
 */
@Deprecated
public class RxTools {

    /**
     * 倒计时，每秒回调一次剩余秒数
     *
     * @param seconds  倒计时的秒数
     * @param callback 回调接口
     */
    public static Subscriber countDown(final int seconds,
                                            final IRxCountDown callback) {
        // Each callback call is null-guarded, so a null callback still runs the timer, just
        // without effects.
        Subscriber subscriber = new Subscriber<Long>() {
            @Override
            public void onError(Throwable e) {
                if (callback != null) {
                    callback.onError();
                }
            }

            @Override
            public void onCompleted() {
                if (callback != null)
                    callback.onComplete();
            }

            @Override
            public void onNext(Long aLong) {
                if (callback != null) {
                    callback.onTick(aLong.intValue());
                }
            }
        };

        // interval emits 0, 1, 2, ... starting at once; take(seconds + 1) keeps seconds + 1 items,
        // and map turns each into the seconds left. For seconds = 3 the ticks are 3, 2, 1, 0, one
        // second apart, then onCompleted. onStart runs when the chain is subscribed, before the
        // first tick.
        Observable.interval(0, 1, TimeUnit.SECONDS).take(seconds + 1).map(new Func1<Long, Long>() {
            @Override
            public Long call(Long aLong) {
                return seconds - aLong;
            }
        }).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                if (callback != null)
                    callback.onStart();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);

        // The caller keeps this subscriber and unsubscribes it to cancel the countdown.
        return subscriber;
    }


    /**
     * 每隔固定间隔，执行某操作
     *
     * @param seconds
     * @param callback
     */
    public static Subscriber interval(final int seconds,
                                           final IRxInterval callback) {
        Subscriber subscriber = new Subscriber<Long>() {
            @Override
            public void onError(Throwable e) {
                if (callback != null) {
                    callback.onError();
                }
            }

            @Override
            public void onCompleted() {
                if (callback != null)
                    callback.onComplete();
            }

            @Override
            public void onNext(Long aLong) {
                if (callback != null) {
                    callback.onTick();
                }
            }
        };
        // Unlike countDown, the first tick comes after one full period and the stream never
        // completes on its own. It runs until the returned subscriber is unsubscribed or an error
        // arrives.
        Observable.interval(seconds, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);

        return subscriber;
    }


    /**
     * 在新的线程执行某个方法
     * @param newThread
     */
    public static void runOnNewThread(final IRxNewThread newThread) {
        // Uses the shared pool sized by defaultPoolSize, a public static field, so changing that
        // field changes which pool is used here.
        runOnThreadPool(newThread, RxThreadPoolSchedulers.defaultPoolSize);
    }

    /**
     * 在指定大小的线程池中执行某个方法
     *
     * @param newThread
     * @param poolSize
     */
    public static <V> void runOnThreadPool(final IRxNewThread<V> newThread, int poolSize) {
        // Gets or creates the cached pool for this size; different sizes get different pools.
        ThreadPoolExecutor executor = RxThreadPoolSchedulers.getInstance().getFixedExecutor(poolSize);
        if (newThread instanceof IRxNewThreadWithError) {
            final IRxNewThreadWithError errorThread = (IRxNewThreadWithError) newThread;
            // The empty string only triggers the chain and becomes the params argument of
            // doInBackground. subscribeOn runs the map on the pool, and observeOn moves onResult
            // to the main thread.
            Observable.just("").subscribeOn(Schedulers.from(executor)).map(new Func1<String, V>() {
                @Override
                public V call(String object) {
                    return (V) errorThread.doInBackground(object);
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<V>() {
                @Override
                public void call(V object) {
                    errorThread.onResult(object);
                }
            }, new Action1<Throwable>() {
                // Errors from doInBackground arrive here, delivered on the main thread.
                @Override
                public void call(Throwable throwable) {
                    errorThread.onException(throwable);
                }
            });
            // Returning here keeps the task from also being run by the plain chain below.
            return;
        }
        // Tasks that only implement IRxNewThread get no error callback from this chain.
        Observable.just("").subscribeOn(Schedulers.from(executor)).map(new Func1<String, V>() {
            @Override
            public V call(String object) {
                return newThread.doInBackground(object);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<V>() {
            @Override
            public void call(V object) {
                newThread.onResult(object);
            }
        });
    }

    /**
     * Same flow as runOnThreadPool, but on the one-thread executor, so tasks submitted here run
     * one after another in submission order.
     */
    public static <V> void runOnSingleThread(final IRxNewThread<V> newThread) {
        if (newThread instanceof IRxNewThreadWithError) {
            final IRxNewThreadWithError errorThread = (IRxNewThreadWithError) newThread;
            Observable.just("").subscribeOn(Schedulers.from(RxThreadPoolSchedulers.getInstance().getSingleThreadExecutor())).map(new Func1<String, V>() {
                @Override
                public V call(String object) {
                    return (V) errorThread.doInBackground(object);
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<V>() {
                @Override
                public void call(V object) {
                    errorThread.onResult(object);
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    errorThread.onException(throwable);
                }
            });
            return;
        }
        Observable.just("").subscribeOn(Schedulers.from(RxThreadPoolSchedulers.getInstance().getSingleThreadExecutor())).map(new Func1<Object, V>() {
            @Override
            public V call(Object object) {
                return newThread.doInBackground(object);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<V>() {
            @Override
            public void call(V object) {
                newThread.onResult(object);
            }
        });
    }

    /**
     * Same flow on RxJava's shared computation scheduler; results are typed as Object because this
     * method takes a raw IRxNewThread.
     */
    public static void runOnComputation(final IRxNewThread newThread) {
        if (newThread instanceof IRxNewThreadWithError) {
            final IRxNewThreadWithError errorThread = (IRxNewThreadWithError) newThread;
            Observable.just("").subscribeOn(Schedulers.computation()).map(new Func1<Object, Object>() {
                @Override
                public Object call(Object object) {
                    return errorThread.doInBackground(object);
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
                @Override
                public void call(Object object) {
                    errorThread.onResult(object);
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    errorThread.onException(throwable);
                }
            });
            return;
        }
        Observable.just("").subscribeOn(Schedulers.computation()).map(new Func1<Object, Object>() {
            @Override
            public Object call(Object object) {
                return newThread.doInBackground(object);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object object) {
                newThread.onResult(object);
            }
        });
    }

    /**
     * Later run calls still work, because the getters build new executors once the cache is
     * cleared.
     */
    public static void shutdownThreadPools() {
        RxThreadPoolSchedulers.getInstance().shutdownAll();
    }

    /**
     * 倒计时的回调接口
     */
    public interface IRxCountDown {

        /**
         * 开始
         */
        void onStart();

        /**
         * 时钟滴答
         *
         * @param leftSeconds 剩余秒数
         */
        void onTick(int leftSeconds);

        /**
         * 结束
         */
        void onComplete();

        /**
         * 失败
         */
        void onError();

    }

    /**
     * 定时任务的回调接口
     */
    public interface IRxInterval {
        /**
         * 到时间了
         */
        void onTick();

        /**
         * 结束
         */
        void onComplete();

        /**
         * 失败
         */
        void onError();
    }

    /**
     * 新的线程的回调接口
     *
     * @param <T>
     */
    @Deprecated
    public interface IRxNewThread<T> {

        /**
         * 它将在新的线程中进行回调
         *
         * @param params
         * @return
         */
        T doInBackground(Object params);

        /**
         * 它将在UI线程中收到回调
         *
         * @param result
         */
        void onResult(T result);
    }

    /**
     * 带错误回调的异步任务操作
     *
     * @param <T>
     */
    public interface IRxNewThreadWithError<T> extends IRxNewThread<T> {

        /**
         * 在UI线程被调
         *
         * @param e
         */
        void onException(Throwable e);
    }
}
