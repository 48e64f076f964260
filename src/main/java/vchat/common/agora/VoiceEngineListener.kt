/*
 * Callbacks for a user joining or leaving, keyed by uid.
 */
package vchat.common.agora

interface VoiceEngineListener {
    fun onUserJoined(uid: Long)
    /**
     * 用户从可视条件下线
     */
    fun onUserLeft(uid: Long)
}
