/*
 * Mutable event carrying a call state code, a call time and an optional room user. The state codes
 * are private constants that outside code can reach only through the companion's getter functions.
 */
package vchat.common.event

import vchat.common.entity.RoomUser

class LiveShowEvent {

    /**
     * Starts at 0, the "none" state. No getter returns that value, so receivers can only compare
     * against the five getter results.
     */
    var state = STATE_NONE

    var callTime = 0L

    var roomUser: RoomUser? = null

    companion object {

        private val STATE_NONE = 0
        private val STATE_CALLING = 1
        private val STATE_CONNECTED = 2
        private val STATE_HANGUP = 3
        private val STATE_REJECT = 5
        private val STATE_TIMEOUT = 6

        fun getStateReject() : Int {
            return STATE_REJECT
        }

        fun getStateTimeout() : Int {
            return STATE_TIMEOUT
        }

        fun getStateHangup() : Int {
            return STATE_HANGUP
        }

        fun getStateCalling() : Int {
            return STATE_CALLING
        }

        fun getStateConnected() :Int {
            return STATE_CONNECTED
        }
    }
}
