/*
 * Loads data for the recommend-by-country screen: the VIP info, the country navigation list and
 * pages of recommended users for one country. Each request runs in an exec background step, and
 * its onSuccess or onError passes the result to the view. Paging uses two shared fields that the
 * background step writes. loadRecommendList resets page to 1, and loadMoreRecommendList asks for
 * page plus one. The server's reply sets page, clears recommendList when it reports page 1 or
 * less, and then appends the new users. getCountriesByIds works only from the country JSON cached
 * in SPUtils.
 */
package vchat.contacts.match

import android.text.TextUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.google.gson.reflect.TypeToken
import com.kevin.core.http.net.RestClient
import com.kevin.core.utils.LogUtil
import vchat.common.entity.RecommendCountryBean
import vchat.common.entity.RecommendUserBean
import vchat.common.manager.CountryManager
import vchat.common.manager.VipManager
import vchat.common.mvp.ExecPresenter
import vchat.common.mvp.LocaleException
import vchat.contacts.match.contract.RecommendCountryContract

class RecommendCountryPresenter: RecommendCountryContract.Presenter() {

    /**
     * Holds the users of every page loaded so far. The view gets a new ArrayList each time, so
     * later appends do not change a list it already holds.
     */
    private val recommendList = ArrayList<Any>()
    /**
     * The page number the server last returned, not the one requested. loadMoreRecommendList asks for
     * this plus one.
     */
    private var page = 1

    fun refreshVipInfo() {
        exec(object : ExecPresenter.Exec<VipManager.VipInfo?>(false) {
            @Throws(Exception::class)
            override fun doInBackground(): VipManager.VipInfo? {
                return VipManager.instanceLazy.vipInfoOrNull
            }

            override fun onSuccess(vipInfo: VipManager.VipInfo?) {
                // A null result from doInBackground is dropped, and the view is not called.
                if (vipInfo != null && isViewAttached()) {
                    view?.showVipInfo(vipInfo!!)
                }
            }
        })
    }

    fun loadRecommendCountries() {
        exec(object : ExecPresenter.Exec<RecommendCountryBean>(false) {
            @Throws(Exception::class)
            override fun doInBackground(): RecommendCountryBean {
                LogUtil.info("match_recommend", "refresh fetchValueSync")
                val restBuilder = RestClient.builder()
                    .setUrl("/xchat.user/userApi/GetRecommendNav")
                val client = restBuilder.syncClient(RecommendCountryBean::class.java).create()
                return client as RecommendCountryBean
            }

            override fun onSuccess(recommendCountryBean: RecommendCountryBean) {
                // A null recommendCountryList reaches the view as null, not as an empty list.
                view?.showRecommendNav(recommendCountryBean.recommendCountryList?.toMutableList())
            }

            override fun onError(e: LocaleException) {
                super.onError(e)
                // The base handling runs first, then the view shows its navigation error state.
                view?.showNavError()
            }
        })
    }

    private fun loadRecommendUsers(countryId: Int, page: Int) {
        val execPresenter =
            object : ExecPresenter.Exec<Pair<List<Any>, Boolean>>(false) {
                override fun doInBackground(): Pair<List<Any>, Boolean> {
                    val restBuilder = RestClient.builder()
                        .setUrl("/xchat.user/userApi/GetRecommendByCountry")
                        .putBodyParam("country_id", countryId)
                        .putBodyParam("page", page)
                    val client = restBuilder.syncClient(RecommendUserBean::class.java).create()
                    val recommendUserBean = client as RecommendUserBean
                    val onlineUsersList = ArrayList<Any>()
                    // The users are copied into a List<Any> so they can be added to recommendList.
                    for (onlineUser in recommendUserBean.onlineUsers) {
                        onlineUsersList.add(onlineUser)
                    }
                    // Written on the background thread before onSuccess runs. A server page of 1
                    // or less on any request clears the users gathered so far.
                    this@RecommendCountryPresenter.page = recommendUserBean.page
                    if(recommendUserBean.page <= 1) {
                        recommendList.clear()
                    }
                    recommendList.addAll(onlineUsersList)
                    // Only hasNextPage == 1 means more pages; any other value means none.
                    return ArrayList(recommendList) to (recommendUserBean.hasNextPage == 1)
                }

                override fun onSuccess(pair: Pair<List<Any>, Boolean>) {
                    val value = pair.first
                    // This page is the requested-page parameter, which hides the field, so
                    // loadMore follows what was asked for. For example, if the field is 2 and
                    // loadMoreRecommendList asks for page 3, loadMore is true even if the server
                    // answers page 1 and the list was cleared.
                    view?.showRecommendList(value, pair.second, page > 1)
                }

                override fun onError(e: LocaleException) {
                    super.onError(e)
                    // A failed request leaves page unchanged. After loadRecommendList, page is 1,
                    // so a failed refresh reports false.
                    view?.showError(e, page > 1)
                }
            }
        exec(execPresenter)
    }

    /**
     * Returns matches in the order of ids. A repeated id adds the country again, and an id with no
     * match is skipped. A missing or empty cache gives an empty list. Every id is checked against
     * every country.
     */
    fun getCountriesByIds(ids: List<Int>): MutableList<CountryManager.Country> {
        val countryJson: String = SPUtils.getInstance().getString("all_countries")
        val retList = ArrayList<CountryManager.Country>()
        if (!TextUtils.isEmpty(countryJson)) {
            val list: List<CountryManager.Country> = GsonUtils.fromJson(
                countryJson,
                object :
                    TypeToken<List<CountryManager.Country>>() {}.type
            )
            for (id in ids) {
                for (country in list) {
                    if (id == country.id) {
                        retList.add(country)
                    }
                }
            }
        }
        return retList
    }

    fun loadRecommendList(countryId: Int) {
        // Resets the field before the request, so a refresh starts from page 1 whatever paging
        // came before.
        page = 1
        loadRecommendUsers(countryId, page)
    }

    fun loadMoreRecommendList(countryId: Int) {
        // Based on the page the server last reported. After a failed load-more the field is
        // unchanged, so the same page is asked for again.
        val nextPage = page + 1
        loadRecommendUsers(countryId, nextPage)
    }

}
