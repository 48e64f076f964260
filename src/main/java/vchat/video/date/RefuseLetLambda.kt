package vchat.video.date

import kotlinx.coroutines.CoroutineScope

internal class RefuseLetLambda(
    private val view: VideoDateContract.View,
    private val refuse: RefuseLambda
) : suspend (CoroutineScope) -> Unit {

    /**
     * Presenter state is updated before the view is told the match ended.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        VideoDatePresenter.onRefused(refuse.presenter)
        view.onMatchEnd()
    }
}
