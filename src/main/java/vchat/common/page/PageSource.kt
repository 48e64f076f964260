/*
 * Positional data source base whose invalidate only defers to the library.
 */
package vchat.common.page

import androidx.paging.PositionalDataSource

abstract class PageSource<T> : PositionalDataSource<T>() {
    override fun invalidate() {
        super.invalidate()
    }
}
