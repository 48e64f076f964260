/*
 * Defines the contract between a paged home list view and its presenter, plus the row model the
 * view shows. The presenter loads the first and next pages and applies a Filter or newbie-only
 * mode. It then pushes Item lists and loading, empty, error and refresh states to the view.
 */
package vchat.contacts.main

import vchat.common.ad.IAd
import vchat.common.ad.NativeAdMaker
import vchat.common.entity.LureInfo
import vchat.common.entity.NewLiveUserInfo
import vchat.common.greendao.user.User
import vchat.common.mvp.ForegroundPresenter
import vchat.common.mvp.ForegroundView
import vchat.contacts.main.filter.Filter

interface MainChildContract {

    interface View : ForegroundView {
        fun showItems(items: List<Item>)
        fun showLoading()
        fun hideLoading()
        fun showRefreshComplete()
        fun showNetworkError()
        fun showEmptyView()
        fun hideEmptyView()
        fun dismissDialog()
        fun showLoadMoreFailed()
        fun showLureDialog(lure: LureInfo)
        fun setRefreshEnabled(enabled: Boolean)
        fun setLoadMoreEnabled(enabled: Boolean)
        fun setVipVisible(visible: Boolean)
    }

    abstract class Presenter : ForegroundPresenter<View>() {
        abstract fun applyFilter(filter: Filter)
        abstract fun setOnlyNewbie(onlyNewbie: Boolean)
        abstract fun loadFirstPage() //加载第一页
        abstract fun loadNextPage() //加载下一页
    }

    /**
     * type tells which fields are filled; HomeDataFetcher builds user rows with type 2 and a
     * UserItemItem, leaving the ad and live fields null.
     */
    data class Item(
            val type: Int,
            val userItem: UserItemItem?,
            val ad: IAd? = null,
            val adMaker: NativeAdMaker? = null,
            val liveInfo: NewLiveUserInfo? = null
    )

    data class UserItemItem(
            val user: User,
            val flag: String?
    )
}
