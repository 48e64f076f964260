package vchat.common.agora

import android.content.Context
import android.view.View
import com.kevin.core.app.KlCore
import com.kevin.core.utils.LogUtil
import vchat.common.manager.UserManager

/**
 * The engine of video matches: one channel at a time, the camera preview before a match, and the
 * microphone during it.
 */
class VoiceEngineManager private constructor() {

    /**
     * Joins a match channel. The microphone starts on only when micEnabled; a paid host (isMcn)
     * joins like anyone else.
     */
    fun joinChannel(token: String?, channel: String, micEnabled: Boolean, isMcn: Boolean): AbsEngineRoomInfo {
        LogUtil.info(TAG, "join $channel mic=$micEnabled mcn=$isMcn")
        return engine.joinRoomWithOptions(channel, token ?: "", micEnabled, true)
    }

    fun leaveChannel() {
        engine.leaveChannel()
    }

    fun enableMic(enable: Boolean) {
        engine.setEnableLocalAudio(enable)
    }

    fun enableVoice() {
        engine.setLocalAudioMute(false)
    }

    fun disableVoice() {
        engine.setLocalAudioMute(true)
    }

    /** Starts the camera preview; the answer is the session stopPreview takes. */
    fun startPreview(front: Boolean): Int {
        return engine.startPreview(front)
    }

    fun stopPreview(session: Int) {
        engine.stopPreview(session)
    }

    /** A view showing the own camera. */
    fun createLocalView(context: Context?): View {
        return engine.createRenderView(UserManager.getInstance().getUserInfo().userId)
    }

    companion object {
        private const val TAG = "VoiceEngineManager"
        private val instance = VoiceEngineManager()

        @JvmStatic
        val engine: IVoiceEngine by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AgoraVoiceEngine(KlCore.getAppContext()) }

        @JvmStatic
        fun getInstance(): VoiceEngineManager = instance
    }
}
