/*
 * Passes room events on to registered listeners. Each on* method hands a lambda to notifyBlock.
 * notifyBlock posts one Runnable per listener to AppHandler, so the callbacks run later and not on
 * the caller's thread. The list is locked on itself, and addListener ignores duplicates.
 */
package vchat.common.agora

import com.kevin.core.app.AppHandler

open class AbsEngineRoomInfo {
    private val listeners = ArrayList<EngineRoomListener>()
    private fun notifyBlock(function: (EngineRoomListener) -> Unit) {
        synchronized(listeners) {
            for (listener in listeners) {
                // The lock covers only the posting loop. The posted callbacks run after it is
                // released.
                AppHandler.post(Runnable { function(listener) })
            }
        }
    }

    fun addListener(listener: EngineRoomListener) {
        synchronized(listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener)
            }
        }
    }

    fun onAudioFirstFrame(userId: Long) {
        notifyBlock { it.onAudioFirstFrame(userId) }
    }

    fun onExit(code: Int) {
        notifyBlock { it.onExit(code) }
    }

    fun onUserOff(userId: Long, quit: Boolean) {
        notifyBlock { it.onUserOff(userId, quit) }
    }

    fun onUserOn(userId: Long) {
        notifyBlock { it.onUserOn(userId) }
    }

    fun removeListener(listener: EngineRoomListener) {
        synchronized(listeners) { listeners.remove(listener) }
    }

    interface EngineRoomListener {
        fun onUserOff(uid: Long, quit: Boolean)
        fun onExit(code: Int)
        fun onUserOn(uid: Long)
        fun onAudioFirstFrame(uid: Long)
    }
}
