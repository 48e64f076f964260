/*
 * Shows a two-column grid of recommended users for one country, opened through its route with
 * country_id and country_name extras. Route injection fills those fields before the first page is
 * requested. Pull-to-refresh reloads page one and pull-up asks for the next page. Both results
 * come back through showRecommendList or showError, which end the matching SmartRefreshLayout
 * animation. The country-nav and VIP callbacks of the shared view contract do nothing here.
 */
package vchat.contacts.match

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import kotlin.jvm.JvmField

import vchat.common.analytics.Analytics
import vchat.common.entity.RecommendCountry
import vchat.common.manager.VipManager
import vchat.common.mvp.ForegroundActivity
import vchat.common.mvp.LocaleException
import vchat.contacts.R
import vchat.contacts.adapter.RecommendCountryListAdapter
import vchat.contacts.match.contract.RecommendCountryContract

@Route(path = "/contacts/match/recommend_country_list")
class RecommendCountryListActivity : ForegroundActivity<RecommendCountryPresenter>(), RecommendCountryContract.View {

    /**
     * Stays 0 when the route supplies no country_id.
     */
    @JvmField
    @Autowired(name = "country_id")
    var countryId: Int = 0

    @JvmField
    @Autowired(name = "country_name")
    var countryName: String? = ""

    private var adapter: RecommendCountryListAdapter? = null
    override fun getLayoutResId(): Int {
        return R.layout.activity_recommend_country_list
    }

    override fun createPresenter(): RecommendCountryPresenter? {
        return RecommendCountryPresenter()
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // Injection must come before loadRecommendList, which reads countryId.
        ARouter.getInstance().inject(this)
        presenter.loadRecommendList(countryId)

        findViewById<AppCompatImageView>(R.id.back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.title_tv).text = countryName
        val layoutManager = GridLayoutManager(this, 2)
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = layoutManager
        adapter = RecommendCountryListAdapter(this)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter

        findViewById<SmartRefreshLayout>(R.id.refreshlayout).setOnRefreshListener {
            presenter.loadRecommendList(countryId)
        }
        findViewById<SmartRefreshLayout>(R.id.refreshlayout).setOnLoadMoreListener {
            presenter.loadMoreRecommendList(countryId)
        }
        val params = HashMap<String, String>()
        params["country_id"] = countryId.toString()
        Analytics.instance.logEvent("904", params)
    }

    override fun showRecommendList(recommendList: List<Any>, hasMore: Boolean, loadMore: Boolean) {
        // The footer is marked "no more data" when hasMore is false, so further load-more pulls
        // stop.
        if (loadMore) findViewById<SmartRefreshLayout>(R.id.refreshlayout).finishLoadMore(0, true, hasMore.not())
        else findViewById<SmartRefreshLayout>(R.id.refreshlayout).finishRefresh(0, true, hasMore.not())
        adapter?.submitList(recommendList)
    }

    override fun showRecommendNav(recommendCountryList: MutableList<RecommendCountry>?) {

    }

    override fun showVipInfo(vipInfo: VipManager.VipInfo) {
    }

    override fun showError(e: LocaleException, loadMore: Boolean) {
        // Failures finish without "no more data", so the user can pull again to retry.
        if (loadMore) findViewById<SmartRefreshLayout>(R.id.refreshlayout).finishLoadMore(0, false, false)
        else findViewById<SmartRefreshLayout>(R.id.refreshlayout).finishRefresh(0, false, false)
    }

    override fun showNavError() {
    }
}
