package vchat.video.date

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import vchat.common.manager.CountryManager
import vchat.common.mvp.ExecPresenter
import vchat.common.mvp.StorageContext

// Looks up the country by id and, if it is known, shows its flag on the main dispatcher.
internal class GetFlagLambda(
    val presenter: VideoDatePresenter,
    private val countryId: Int
) : suspend (CoroutineScope, StorageContext) -> Unit {

    /**
     * The map lookup runs on the caller's dispatcher; only the view update switches to main.
     */
    override suspend fun invoke(scope: CoroutineScope, context: StorageContext) {
        val countryMap: Map<Int, CountryManager.Country> = CountryManager.instanceLazy.getCountryMap()
        val country = countryMap[countryId]
        // An unknown country id shows nothing, so a missing map entry is skipped rather than
        // treated as an error.
        if (country != null) {
            withContext(ExecPresenter.mainDispatcher(), GetFlagLetLambda(this, country))
        }
    }
}
