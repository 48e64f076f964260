/*
 * Loads pages of user rows for one list. The rows come from either the newbie list or the list
 * around the device's last known location, depending on onlyNewbie. load runs fetch off the main
 * thread; on success it commits the page number and appends the rows to items, clearing them first
 * for page 1. The view then gets a copy of all rows so far, the empty state, whether to show the
 * VIP entry and whether more pages may follow.
 */
package vchat.contacts.main

import android.content.Context
import android.location.Location
import android.location.LocationManager
import com.kevin.core.app.KlCore
import vchat.common.mvp.ExecPresenter
import vchat.common.mvp.LocaleException
import vchat.contacts.main.filter.Filter

/**
 * Pages of users for the newbie list (narrowed by the filter) or the nearby list (from the last
 * known location), through HomeDataFetcher. Once the day's free loads are used up the view is
 * told so, and only the cached first page comes back.
 */
class MainChildPresenter : MainChildContract.Presenter() {

    private val fetcher = HomeDataFetcher()
    private var filter = Filter()
    private var onlyNewbie = true
    /**
     * This is the last page that loaded. It only advances in onSuccess, so a failed next page is
     * requested again with the same number.
     */
    private var page = 1
    private val items = ArrayList<MainChildContract.Item>()

    override fun applyFilter(filter: Filter) {
        this.filter = filter
    }

    override fun setOnlyNewbie(onlyNewbie: Boolean) {
        this.onlyNewbie = onlyNewbie
    }

    override fun loadFirstPage() {
        load(1)
    }

    override fun loadNextPage() {
        load(page + 1)
    }

    /**
     * Returns the first location that any enabled provider has. A SecurityException, as when the
     * location permission is missing, ends the search with null.
     */
    private fun lastLocation(): Location? {
        val manager = KlCore.getApplicationContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        for (provider in manager.getProviders(true)) {
            try {
                manager.getLastKnownLocation(provider)?.let { return it }
            } catch (e: SecurityException) {
                return null
            }
        }
        return null
    }

    /** The page's rows, and whether loads are left today. */
    private fun fetch(page: Int): Pair<List<MainChildContract.Item>, Boolean> {
        val context = storageContext
        return if (onlyNewbie) {
            val found = fetcher.loadNewbie(page, filter, context)
            if (page == 1) {
                fetcher.cacheNewbie(found, context)
            }
            found to fetcher.hasNewbieQuota(context)
        } else {
            // With no location, the nearby list comes back empty and reports quota as left, so the
            // VIP entry stays hidden.
            val location = lastLocation() ?: return emptyList<MainChildContract.Item>() to true
            val found = fetcher.loadNearby(page, location, context)
            if (page == 1) {
                fetcher.cacheNearby(found, context)
            }
            found to fetcher.hasNearbyQuota(context)
        }
    }

    private fun load(next: Int) {
        exec(object : ExecPresenter.Exec<Pair<List<MainChildContract.Item>, Boolean>>(false) {
            override fun doInBackground(): Pair<List<MainChildContract.Item>, Boolean> = fetch(next)

            override fun onSuccess(result: Pair<List<MainChildContract.Item>, Boolean>) {
                page = next
                // A first-page load replaces the rows and later pages append; for example, 20 rows
                // followed by 20 more gives 40.
                if (next == 1) {
                    items.clear()
                }
                items.addAll(result.first)
                view?.run {
                    // The view gets a copy, not the list this presenter keeps changing.
                    showItems(ArrayList(items))
                    showRefreshComplete()
                    if (items.isEmpty()) showEmptyView() else hideEmptyView()
                    setVipVisible(!result.second)
                    // An empty page turns off load-more, while rows from earlier pages stay on
                    // screen.
                    setLoadMoreEnabled(result.first.isNotEmpty())
                }
            }

            override fun onError(error: LocaleException) {
                view?.run {
                    showRefreshComplete()
                    // A failed first page shows the network error. A failed later page only
                    // reports a load-more failure and leaves page unchanged.
                    if (next == 1) showNetworkError() else showLoadMoreFailed()
                }
            }
        })
    }
}
