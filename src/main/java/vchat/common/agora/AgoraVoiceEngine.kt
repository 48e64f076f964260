/*
 * Every call reaches the Agora engine through the rtc getter, and the handler turns engine events
 * into calls on the listener and on the room info of the latest join. joinRoomWithOptions makes
 * that room info and keeps it in room. It stays there until the join fails, or until leaveChannel
 * or destroy clears it, so later events reach no room. startPreview and stopPreview share a
 * session counter so that only the newest preview can be stopped.
 */
package vchat.common.agora

import android.content.Context
import android.view.View
import com.kevin.core.utils.LogUtil
import io.agora.rtc.IRtcEngineEventHandler
import io.agora.rtc.RtcEngine
import io.agora.rtc.video.VideoCanvas
import vchat.common.R
import vchat.common.manager.UserManager

/**
 * IVoiceEngine over the Agora engine. The user joins with their user id as RTC uid, so a render
 * view for the own id shows the local camera and one for another id that user's video. Engine
 * events of the joined channel reach the room info of that join and the listener.
 */
class AgoraVoiceEngine(private val context: Context) : IVoiceEngine {

    private var listener: VoiceEngineListener? = null
    private var room: AbsEngineRoomInfo? = null
    /**
     * Id of the newest preview, raised by each startPreview; 0 before the first one.
     */
    private var previewSession = 0

    /**
     * Created with this instance and passed to every rtc access, so events reach whatever listener
     * and room are set when they arrive.
     */
    private val handler = object : IRtcEngineEventHandler() {
        override fun onUserJoined(uid: Int, elapsed: Int) {
            listener?.onUserJoined(uid.toLong())
            room?.onUserOn(uid.toLong())
        }

        override fun onUserOffline(uid: Int, reason: Int) {
            listener?.onUserLeft(uid.toLong())
            // Reason 0 is a user who left on purpose; other reasons are drops.
            room?.onUserOff(uid.toLong(), reason == 0)
        }

        override fun onFirstRemoteAudioFrame(uid: Int, elapsed: Int) {
            room?.onAudioFirstFrame(uid.toLong())
        }

        override fun onConnectionLost() {
            // A lost connection ends the room with exit code -1.
            room?.onExit(-1)
        }

        override fun onError(err: Int) {
            LogUtil.warn(TAG, "engine error $err")
        }
    }

    /** The process's engine; made again after a destroy, with this engine's handler added. */
    private val rtc: RtcEngine
        get() = RtcEngine.create(context, context.getString(R.string.agora_app_id), handler)

    override fun addPublishStreamUrl(url: String) {
        rtc.addPublishStreamUrl(url, false)
    }

    override fun setListener(listener: VoiceEngineListener?) {
        this.listener = listener
    }

    override fun createRenderView(uid: Long): View {
        val view = RtcEngine.CreateRendererView(context)
        // The own id gets the local canvas with uid 0; any other id gets a remote canvas for that
        // user.
        if (uid == ownUid()) {
            rtc.setupLocalVideo(VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, 0))
        } else {
            rtc.setupRemoteVideo(VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, uid.toInt()))
        }
        return view
    }

    override fun stopPreview(sessionId: Int) {
        // A stale session does nothing: after startPreview returned 1 and then 2, stopPreview(1)
        // leaves the preview running.
        if (sessionId == previewSession) {
            rtc.stopPreview()
        }
    }

    override fun removePublishStreamUrl(url: String) {
        rtc.removePublishStreamUrl(url)
    }

    override fun joinRoom(channel: String, accessToken: String): AbsEngineRoomInfo {
        return joinRoomWithOptions(channel, accessToken, true, true)
    }

    override fun joinRoomWithOptions(channel: String, accessToken: String, audio: Boolean, video: Boolean): AbsEngineRoomInfo {
        val info = AbsEngineRoomInfo()
        // Set before joinChannel so that events raised during the join already reach this room
        // info.
        room = info
        rtc.enableLocalAudio(audio)
        if (video) rtc.enableVideo() else rtc.disableVideo()
        val code = rtc.joinChannel(accessToken, channel, "", ownUid().toInt())
        // A negative code means the join failed: the room is dropped so that no event reaches it,
        // and the caller gets the code in a VoiceException.
        if (code < 0) {
            room = null
            throw VoiceException(code)
        }
        return info
    }

    override fun setEnableSpeakerphone(enableSpeaker: Boolean) {
        rtc.setEnableSpeakerphone(enableSpeaker)
    }

    override fun setLocalAudioMute(mute: Boolean) {
        rtc.muteLocalAudioStream(mute)
    }

    override fun leaveChannel() {
        // Cleared before leaving, so events that come while the engine leaves no longer reach the
        // old room.
        room = null
        rtc.leaveChannel()
    }

    override fun destroy() {
        room = null
        RtcEngine.destroy()
    }

    override fun setEnableLocalAudio(enable: Boolean) {
        rtc.enableLocalAudio(enable)
    }

    override fun enableVideo() {
        rtc.enableVideo()
    }

    override fun disableVideo() {
        rtc.disableVideo()
    }

    override fun setRemoteUserVideoMute(vararg uid: Long) {
        // Each given uid is muted on its own; with no uids nothing happens.
        for (id in uid) {
            rtc.muteRemoteVideoStream(id.toInt(), true)
        }
    }

    override fun muteLocalVideoStream(mute: Boolean) {
        rtc.muteLocalVideoStream(mute)
    }

    override fun startPreview(front: Boolean): Int {
        rtc.enableVideo()
        rtc.startPreview()
        return ++previewSession
    }

    private fun ownUid(): Long = UserManager.getInstance().getUserInfo().userId

    companion object {
        private const val TAG = "AgoraVoiceEngine"
    }
}
