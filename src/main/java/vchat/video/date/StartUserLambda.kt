package vchat.video.date

import kotlinx.coroutines.CoroutineScope

internal class StartUserLambda(
    private val start: StartLambda
) : suspend (CoroutineScope) -> Unit? {

    /**
     * Shows the matched user's profile, or returns null if the view is gone.
     */
    override suspend fun invoke(scope: CoroutineScope): Unit? {
        return VideoDatePresenter.accessView(start.presenter)?.showMatchUser(start.presenter.info.userBase)
    }
}
