/*
 * Shows a paged list of users in a pull-to-refresh list. MainChildPresenter does the loading and
 * filtering and answers through the MainChildContract.View calls below. initViews wires the list,
 * its tap, refresh and load-more. It then either ties loading to the shared filter LiveData (when
 * onlyNewbie is set) or loads the first page at once. Every view lookup below goes through
 * requireView, so these calls hold only while the fragment's view exists.
 */
package vchat.contacts.main

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import vchat.common.entity.LureInfo
import vchat.common.manager.LocalH5Provider
import vchat.common.mvp.ForegroundFragment
import vchat.contacts.R
import vchat.contacts.lure.LureDialog
import vchat.contacts.main.filter.Filter
import vchat.contacts.main.filter.getFilter
import vchat.contacts.main.filter.getFilterLiveData
import vchat.contacts.widget.UserItem

/**
 * The discover tab's first page: the newest users, narrowed by the filter the header's dialog
 * sets. A tap opens the user's page.
 */
open class NewbieFragment : ForegroundFragment<MainChildContract.Presenter>(), MainChildContract.View {

    /**
     * Subclasses set this to false to drop the filter; initViews reads it once and passes it to
     * the presenter.
     */
    protected open val onlyNewbie: Boolean = true

    private val adapter = object : BaseQuickAdapter<MainChildContract.Item, BaseViewHolder>(R.layout.main_child_user_item) {
        override fun convert(helper: BaseViewHolder, item: MainChildContract.Item) {
            val row = item.userItem ?: return
            (helper.itemView as UserItem).bindUser(row.user, row.flag)
        }
    }

    /**
     * The new filter is applied before the reload, so the first page fetched already uses it.
     */
    private val filterObserver = androidx.lifecycle.Observer<Filter> {
        presenter.applyFilter(it)
        presenter.loadFirstPage()
    }

    override fun getLayoutResId(): Int {
        return R.layout.main_child_fragment
    }

    override fun createPresenter(): MainChildContract.Presenter {
        return MainChildPresenter()
    }

    /**
     * Looked up on each use rather than kept, so it follows the current view.
     */
    private val refreshLayout: SmartRefreshLayout
        get() = requireView().findViewById(R.id.refresh_layout)

    override fun initViews(root: View?) {
        super.initViews(root)
        val view = root ?: return
        val list = view.findViewById<RecyclerView>(R.id.recycler_view)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            adapter.getItem(position)?.userItem?.user?.let {
                ARouter.getInstance().build("/contacts/detail").withLong("user_id", it.userId).navigation(context)
            }
        }
        // Pull-to-refresh starts over from the first page, while reaching the bottom asks for the
        // next one.
        refreshLayout.setOnRefreshListener { presenter.loadFirstPage() }
        refreshLayout.setOnLoadMoreListener { presenter.loadNextPage() }
        view.findViewById<View>(R.id.vip_tip).setOnClickListener {
            LocalH5Provider.getInstance().openVip(context, "Vip Center", "?from=5")
        }
        // Set before any load is started, so the presenter knows which list to fetch.
        presenter.setOnlyNewbie(onlyNewbie)
        if (onlyNewbie) {
            presenter.applyFilter(getFilter())
            // The stored value is the filter just applied; later ones reload the list.
            getFilterLiveData().value = getFilter()
            // LiveData hands its current value to an observer once it becomes active, so the
            // filter set just above reaches filterObserver when the view starts, and that is what
            // loads the first page in this branch. Observing with viewLifecycleOwner drops the
            // observer when the view is destroyed.
            getFilterLiveData().observe(viewLifecycleOwner, filterObserver)
        } else {
            // Without the filter nothing else triggers a load, so the first page is asked for
            // here.
            presenter.loadFirstPage()
        }
    }

    override fun showItems(items: List<MainChildContract.Item>) {
        adapter.setNewData(items)
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    /**
     * Both are finished because this one call ends whichever of refresh or load-more was running.
     */
    override fun showRefreshComplete() {
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
    }

    /**
     * Reuses the empty view and then replaces its text, so the order matters: calling
     * showEmptyView afterwards would bring the no-users text back.
     */
    override fun showNetworkError() {
        showEmptyView()
        requireView().findViewById<TextView>(R.id.empty_view).setText(R.string.contacts_sys_error)
    }

    override fun showEmptyView() {
        requireView().findViewById<TextView>(R.id.empty_view).run {
            setText(R.string.discover_no_users)
            visibility = View.VISIBLE
        }
    }

    override fun hideEmptyView() {
        requireView().findViewById<View>(R.id.empty_view).visibility = View.GONE
    }

    override fun dismissDialog() {
    }

    override fun showLoadMoreFailed() {
        refreshLayout.finishLoadMore()
    }

    override fun showLureDialog(lure: LureInfo) {
        LureDialog(lure).showDialog(childFragmentManager)
    }

    override fun setRefreshEnabled(enabled: Boolean) {
        refreshLayout.setEnableRefresh(enabled)
    }

    override fun setLoadMoreEnabled(enabled: Boolean) {
        refreshLayout.setEnableLoadMore(enabled)
    }

    override fun setVipVisible(visible: Boolean) {
        requireView().findViewById<View>(R.id.vip_tip).visibility = if (visible) View.VISIBLE else View.GONE
    }
}
