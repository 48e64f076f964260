package vchat.video.date

import kotlinx.coroutines.CoroutineScope
import vchat.common.mvp.StorageContext
import vchat.common.video.VideoMatchManager

/**
 * Applies the chosen voice setting to the shared match manager when run; it holds no state besides
 * the flag.
 */
internal class EarphoneLambda(
    private val enabled: Boolean
) : suspend (CoroutineScope, StorageContext) -> Unit {

    override suspend fun invoke(scope: CoroutineScope, context: StorageContext) {
        VideoMatchManager.getInstance().setVoiceEnabled(enabled)
    }
}
