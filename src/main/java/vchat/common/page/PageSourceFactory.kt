/*
 * Builds paging data sources that pass each load request to a presenter. The paging library can
 * then obtain fresh sources after invalidation, while the loading logic stays in the presenter.
 */
package vchat.common.page

import androidx.paging.DataSource
import androidx.paging.PositionalDataSource
import vchat.common.mvp.ForegroundView

class PageSourceFactory<T, V : ForegroundView> : DataSource.Factory<Int, T>() {
    /**
     * Must be assigned before any created source loads. The source reads it only at load time, so
     * reassigning it also changes which presenter existing sources use.
     */
    lateinit var presenter: AbsPagePresenter<T, V>

    /**
     * Returns a new source on every call, because the paging library needs a new one after each
     * invalidation.
     */
    override fun create(): DataSource<Int, T> {
        return object : PageSource<T>() {
            override fun loadInitial(params: PositionalDataSource.LoadInitialParams, callback: PositionalDataSource.LoadInitialCallback<T>) {
                presenter.loadInitialData(params, callback)
            }

            override fun loadRange(params: PositionalDataSource.LoadRangeParams, callback: PositionalDataSource.LoadRangeCallback<T>) {
                presenter.loadRangeData(params, callback)
            }
        }
    }
}
