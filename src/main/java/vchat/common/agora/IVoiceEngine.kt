package vchat.common.agora

import android.view.View

/**
 * Engine abstraction used by the preview manager; join calls return a room info object whose
 * listeners receive that room's events.
 */
interface IVoiceEngine {
    /** Starts sending the channel's stream to the given address. */
    fun addPublishStreamUrl(url: String)

    fun setListener(listener: VoiceEngineListener?)

    fun createRenderView(uid: Long): View

    /**
     * Takes the session value that startPreview returned.
     */
    fun stopPreview(sessionId: Int)

    /** Stops sending the stream to the given address. */
    fun removePublishStreamUrl(url: String)

    fun joinRoom(channel: String, accessToken: String): AbsEngineRoomInfo

    fun joinRoomWithOptions(channel: String, accessToken: String, audio: Boolean, video: Boolean): AbsEngineRoomInfo

    fun setEnableSpeakerphone(enableSpeaker: Boolean)

    fun setLocalAudioMute(mute: Boolean)

    fun leaveChannel()

    fun destroy()

    /**
     * @param enable 麦位开关
     */

    fun setEnableLocalAudio(enable: Boolean)

    fun enableVideo()

    fun disableVideo()

    /**
     * Accepts any number of user ids, including none.
     */
    fun setRemoteUserVideoMute(vararg uid: Long)

    fun muteLocalVideoStream(mute: Boolean)
    //启动本地预览
    fun startPreview(front: Boolean): Int
}
