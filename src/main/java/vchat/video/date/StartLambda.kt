package vchat.video.date

import kotlinx.coroutines.CoroutineScope
import vchat.common.mvp.StorageContext

/**
 * The start of a video date, run by the presenter in the background: the own preview, then the
 * other side's video or the coins the match gave.
 */
internal class StartLambda(
    val presenter: VideoDatePresenter
) : suspend (CoroutineScope, StorageContext) -> Unit {

    override suspend fun invoke(scope: CoroutineScope, context: StorageContext) {
        VideoDatePresenterStart(presenter)(scope, context)
    }
}
