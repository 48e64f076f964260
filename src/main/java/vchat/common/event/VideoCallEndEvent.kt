package vchat.common.event

/**
 * Both values are fixed at construction. The duration keeps whatever unit the sender uses.
 */
class VideoCallEndEvent(
    val callDuration: Long,
    val isConnected: Boolean,
    /** The other side of the call. */
    val uid: Long = 0
)
