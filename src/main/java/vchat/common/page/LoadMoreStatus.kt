/*
 * Reports a load-more status; status is fixed at zero, so isLoadMore is always true.
 */
package vchat.common.page

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

class LoadMoreStatus {
    @Retention(AnnotationRetention.SOURCE)
    annotation class Status

    @Status
    val status: Int get() = 0

    val isLoadMore: Boolean
        get() = status == 0
}
