/*
 * Keeps one lazily built StorageContext per user id in a process-wide singleton; resolveContext
 * returns a given context as is, or else the logged-in user's.
 */
package vchat.common.provider

import java.util.concurrent.ConcurrentHashMap
import vchat.common.manager.UserManager
import vchat.common.mvp.StorageContext

class StorageProvider private constructor() {
    companion object {
        @JvmStatic
        val instanceLazy: StorageProvider by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { StorageProvider() }
    }
    private val contexts: ConcurrentHashMap<Long, StorageContext> = ConcurrentHashMap()

    fun getContext(userId: Long): StorageContext {
        // The lock makes the get-then-put atomic; without it two threads could each build a
        // separate context for the same user.
        synchronized(contexts) {
            var ctx = contexts[userId]
            if (ctx == null) {
                ctx = StorageContext(userId)
                contexts[userId] = ctx
            }
            return ctx
        }
    }

    fun resolveContext(context: StorageContext?): StorageContext {
        return context ?: getContext(UserManager.getInstance().getUserInfo().userId)
    }
}
