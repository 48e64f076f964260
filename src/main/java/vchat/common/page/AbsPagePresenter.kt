/*
 * Base presenter for paged lists. Sources built by PageSourceFactory forward the paging library's
 * initial and range load requests to these two methods, along with the callback that receives the
 * loaded items.
 */
package vchat.common.page

import androidx.paging.PositionalDataSource
import vchat.common.mvp.ForegroundPresenter
import vchat.common.mvp.ForegroundView

abstract class AbsPagePresenter<T, V : ForegroundView> : ForegroundPresenter<V>() {
    fun loadInitialData(
            params: PositionalDataSource.LoadInitialParams,
            callback: PositionalDataSource.LoadInitialCallback<T>
    ) {
    }

    fun loadRangeData(
            params: PositionalDataSource.LoadRangeParams,
            callback: PositionalDataSource.LoadRangeCallback<T>
    ) {
    }
}
