package vchat.video.date

import kotlinx.coroutines.CoroutineScope
import vchat.common.agora.VoiceEngineManager
import vchat.common.video.VideoMatchManager

// Binds the remote user's view, voice status and profile once the match has started.
internal class StartVoiceLambda(
    private val view: VideoDateContract.View,
    private val start: StartLambda,
    private val status: VideoMatchManager.VoiceStatus
) : suspend (CoroutineScope) -> Unit {

    /**
     * The remote render view is keyed by the matched user's id, and the presenter is notified only
     * after every view binding is done.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        view.onBindRemoteView(VoiceEngineManager.engine.createRenderView(start.presenter.info.userBase.getUserId()))
        view.onVoiceStatus(status)
        view.showMatchUser(start.presenter.info.userBase)
        VideoDatePresenter.onRemoteUserBound(start.presenter)
    }
}
