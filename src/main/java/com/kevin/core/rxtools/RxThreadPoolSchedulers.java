/*
 * Lazily creates and caches thread pools for the Rx helpers: one fixed-size pool per requested
 * size, plus a single-thread pool, all held by a holder-class singleton. Every getter and
 * shutdownAll is synchronized on that instance, so the map and the single executor can be shared
 * across threads. Idle threads, core ones included, end after five seconds. shutdownAll clears the
 * cache, so the next get builds fresh pools.
 */
package com.kevin.core.rxtools;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 固定大小的线程池，用于Rx执行
 */
public class RxThreadPoolSchedulers {
    public static int defaultPoolSize = 5;

    /**
     * Keyed by pool size; a second request for size 5 gets the same executor as the first.
     */
    HashMap<Integer, ThreadPoolExecutor> threadPoolMap = new HashMap<>();
    ThreadPoolExecutor singleThreadExecutor;

    private ThreadPoolExecutor findExecutor(int poolSize) {
        return threadPoolMap.get(poolSize);
    }

    public static RxThreadPoolSchedulers getInstance() {
        return Holder.INSTANCE;
    }

    private static final class Holder {
        private static final RxThreadPoolSchedulers INSTANCE = new RxThreadPoolSchedulers();
    }

    public synchronized ThreadPoolExecutor getFixedExecutor(int poolSize) {
        ThreadPoolExecutor poolExecutor = findExecutor(poolSize);
        if(poolExecutor == null) {
            // Core size equals max size and the queue is unbounded, so extra tasks wait in the
            // queue rather than adding threads.
            poolExecutor = new ThreadPoolExecutor(poolSize, poolSize, 5000, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
            poolExecutor.allowCoreThreadTimeOut(true);
            threadPoolMap.put(poolSize, poolExecutor);
        }
        return poolExecutor;
    }

    public synchronized ThreadPoolExecutor getSingleThreadExecutor() {
        if(singleThreadExecutor == null) {
            singleThreadExecutor = new ThreadPoolExecutor(1, 1, 5000, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
            singleThreadExecutor.allowCoreThreadTimeOut(true);
        }
        return singleThreadExecutor;
    }

    public synchronized void shutdownAll() {
        if (threadPoolMap != null) {
            Iterator<Integer> iterator = threadPoolMap.keySet().iterator();
            while (iterator.hasNext()) {
                int key = iterator.next();
                ThreadPoolExecutor threadPoolExecutor = threadPoolMap.get(key);
                threadPoolExecutor.shutdown();
                // Removing through the iterator avoids a ConcurrentModificationException while
                // walking the key set.
                iterator.remove();
            }
        }
        if (singleThreadExecutor != null) {
            singleThreadExecutor.shutdown();
            singleThreadExecutor = null;
        }
    }
}
