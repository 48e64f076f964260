package vchat.video.date

import kotlinx.coroutines.CoroutineScope
import vchat.common.manager.CountryManager

internal class GetFlagLetLambda(
    private val getFlag: GetFlagLambda,
    private val country: CountryManager.Country
) : suspend (CoroutineScope) -> Unit? {

    /**
     * Returns null, and shows nothing, when the presenter no longer has a view.
     */
    override suspend fun invoke(scope: CoroutineScope): Unit? {
        return VideoDatePresenter.accessView(getFlag.presenter)?.showFlag(country.flag)
    }
}
