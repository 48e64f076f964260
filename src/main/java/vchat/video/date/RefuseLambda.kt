package vchat.video.date

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import vchat.common.mvp.ExecPresenter
import vchat.common.mvp.StorageContext
import vchat.common.video.VideoMatchManager

// Rejects the current match and finishes the refusal on the main dispatcher.
internal class RefuseLambda(
    val presenter: VideoDatePresenter
) : suspend (CoroutineScope, StorageContext) -> Unit {

    override suspend fun invoke(scope: CoroutineScope, context: StorageContext) {
        // With no view attached, the match is not rejected and nothing else runs.
        VideoDatePresenter.accessView(presenter)?.let { view ->
            VideoMatchManager.getInstance().rejectCurrentMatch()
            // Presenter and view updates must happen on the main dispatcher, after the rejection
            // call returns.
            withContext(ExecPresenter.mainDispatcher(), RefuseLetLambda(view, this))
        }
    }
}
