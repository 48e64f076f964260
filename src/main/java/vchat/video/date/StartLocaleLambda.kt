package vchat.video.date

import kotlinx.coroutines.CoroutineScope
import vchat.common.agora.VoiceEngineManager
import vchat.common.mvp.StorageContext

internal class StartLocaleLambda(
    private val view: VideoDateContract.View,
    private val start: StartLambda,
    private val context: StorageContext
) : suspend (CoroutineScope) -> Unit {

    /**
     * The render view is created for the local uid from the storage context, so it shows this
     * device's own video.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        view.onBindLocalView(VoiceEngineManager.engine.createRenderView(context.getUid()))
    }
}
