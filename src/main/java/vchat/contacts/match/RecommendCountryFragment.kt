/*
 * Shows a tab strip of countries above a vertical list with one item per country, and keeps the
 * selected tab and the list's scroll position in step. The presenter's answer to
 * loadRecommendCountries arrives in showRecommendNav, which rebuilds the country list, per-country
 * users and online texts, recreates the tabs and installs a new adapter. A tapped tab scrolls the
 * list through smoothScrollToItem, while a finger-driven scroll moves the tab highlight in
 * onScrolled; userScrolled tells these two apart. VIP status comes from the presenter and from
 * EventBus VipChangeEvent, which needs the register in initViews to be paired with the unregister
 * in onDestroyView.
 */
package vchat.contacts.match

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.tabs.TabLayout
import com.innotech.deercommon.utils.StatusBarUtil
import com.kevin.core.utils.DensityUtil
import com.kevin.core.utils.LogUtil
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import vchat.common.analytics.Analytics
import vchat.common.entity.OnlineUsers
import vchat.common.entity.RecommendCountry
import vchat.common.manager.CountryManager
import vchat.common.manager.VipChangeEvent
import vchat.common.manager.VipManager
import vchat.common.mvp.ForegroundFragment
import vchat.common.mvp.LocaleException
import vchat.contacts.R
import vchat.contacts.adapter.RecommendCountryItemAdapter
import vchat.contacts.match.contract.RecommendCountryContract

class RecommendCountryFragment : ForegroundFragment<RecommendCountryPresenter>(), RecommendCountryContract.View {

    // Data lists
    private var countries: MutableList<CountryManager.Country> = mutableListOf()
    /**
     * Filled in the same order as the countries list and passed with it to the adapter, which
     * pairs entries by index.
     */
    private var onlineTexts: ArrayList<String> = ArrayList()
    /**
     * Keyed by countryId and holding that recommendation's onlineUsers; if a countryId repeats,
     * the later entry wins.
     */
    private var usersByCountry: MutableMap<Int, List<OnlineUsers>> = mutableMapOf()

    // Views and scroll state
    private var tabLayout: TabLayout? = null
    private var adapter: RecommendCountryItemAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    /**
     * True only while a finger drags or flings the list. Tab handlers clear it, so their scrolls
     * do not feed back into the tab selection through onScrolled.
     */
    private var userScrolled = false
    /**
     * First visible item index at the last user-scroll callback; the tab strip is repositioned
     * only when this changes.
     */
    private var firstVisiblePosition = 0
    /**
     * Set only by smoothScrollToItem when the target lies below the visible range, and used once
     * on the next SCROLL_STATE_IDLE.
     */
    private var pendingScroll = false
    private var pendingScrollPosition = 0

    // VIP status
    private var isVip = false

    override fun getLayoutResId(): Int {
        return R.layout.fragment_recommend_country_layout
    }

    override fun createPresenter(): RecommendCountryPresenter {
        return RecommendCountryPresenter()
    }

    /**
     * Runs after the view exists, because initListeners and the padding lookup use requireView()
     * and view.
     */
    override fun initViews(mainview: android.view.View?) {
        tabLayout = mainview?.findViewById(R.id.tab_layout)

        presenter.loadRecommendCountries()
        EventBus.getDefault().register(this)
        presenter.refreshVipInfo()
        Analytics.instance.logEvent("900")
        view?.findViewById<RelativeLayout>(R.id.country_root_view)?.let {
            // Top padding equals the status bar height and bottom padding is 56dp, so content sits
            // between them.
            it.setPadding(0, StatusBarUtil.getStatusBarHeight(context), 0, DensityUtil.dp2px(context, 56f))
        }
        initListeners()
    }

    override fun showRecommendList(recommendList: List<Any>, hasMore: Boolean, loadMore: Boolean) {
    }

    fun requestRefresh(refresh: Boolean) {
    }

    fun initListeners() {
        // Tab selection
        requireView().findViewById<TabLayout>(R.id.tab_layout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Clearing userScrolled first keeps the scroll started here from restyling tabs in
            // onScrolled. The scroll is skipped until showRecommendNav has created layoutManager.
            override fun onTabSelected(tab: TabLayout.Tab) {
                val position = tab.position
                userScrolled = false
                if (view?.findViewById<RecyclerView>(R.id.recycler_view) != null && layoutManager != null) {
                    smoothScrollToItem(layoutManager!!, requireView().findViewById(R.id.recycler_view), position)
                }
                // Update tab selections immediately based on clicked tab
                updateTabSelection(position)
            }

            // TabLayout reports the old tab as unselected before it reports the new one as
            // selected, so the onTabSelected call that follows restyles the tabs with the new
            // position.
            override fun onTabUnselected(tab: TabLayout.Tab) {
                // Update tab selections immediately based on unselected tab
                updateTabSelection(tab.position)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
                // Scroll back to the reselected tab's country
                userScrolled = false
                if (view?.findViewById<RecyclerView>(R.id.recycler_view) != null && layoutManager != null) {
                    smoothScrollToItem(layoutManager!!, requireView().findViewById(R.id.recycler_view), tab.position)
                }
                updateTabSelection(tab.position)
            }
        })

        // Swipe refresh
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            // showRecommendNav or showNavError ends the refresh animation.
            LogUtil.info("robin_recommend", "refresh")
            requestRefresh(true)
            presenter.loadRecommendCountries()
        }

        // RecyclerView scrolls
        requireView().findViewById<RecyclerView>(R.id.recycler_view).setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_MOVE) {
                // The listener returns false, so RecyclerView still receives and handles the
                // touch; this only marks the scroll as user-driven.
                userScrolled = true
            }
            false
        }

        requireView().findViewById<RecyclerView>(R.id.recycler_view).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        // Handle pending scroll after idle
                        if (pendingScroll) {
                            // smoothScrollToPosition for an item below the screen stops once the
                            // item is visible. Calling again now falls into the on-screen case,
                            // which aligns the item to the top.
                            pendingScroll = false
                            smoothScrollToItem(layoutManager!!, requireView().findViewById(R.id.recycler_view), pendingScrollPosition)
                        }
                    }

                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        userScrolled = true
                    }

                    RecyclerView.SCROLL_STATE_SETTLING -> {
                        // A fling keeps the flag set while dragging; a programmatic scroll leaves it clear
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Item index equals tab index because both come from countries in the same order.
                // For example, dragging until item 3 is first moves the indicator to tab 3.
                // setScrollPosition does not select the tab, so the styling is applied by hand.
                if (userScrolled) {
                    // Get the position of the first visible item
                    val pos: Int = layoutManager!!.findFirstVisibleItemPosition()
                    LogUtil.debug("Mark ----> ", "onScrolled setSelectedTabView () last + ${firstVisiblePosition}")
                    LogUtil.debug("Mark ----> ", "onScrolled setSelectedTabView () pos + ${pos}")
                    if (firstVisiblePosition != pos) {
                        requireView().findViewById<TabLayout>(R.id.tab_layout).setScrollPosition(pos, 0F, true)
                    }
                    // Update tab selections based on scroll
                    updateTabSelection(pos)
                    firstVisiblePosition = pos
                }
            }
        })
    }

    /**
     * Brings item position to the top of the list. Example with visible items 2..5: position 1
     * scrolls up with smoothScrollToPosition; position 4 uses child 4-2=2 and scrolls by its top
     * offset; position 8 scrolls until the item is in view and leaves a pending scroll for the
     * idle state.
     */
    fun smoothScrollToItem(manager: LinearLayoutManager, mRecyclerView: RecyclerView, position: Int) {
        val firstItem = manager.findFirstVisibleItemPosition()
        val lastItem = manager.findLastVisibleItemPosition()
        if (position <= firstItem) {
            //当要置顶的项在当前显示的第一个项的前面时
            mRecyclerView.smoothScrollToPosition(position)
        } else if (position <= lastItem) {
            //当要置顶的项已经在屏幕上显示时
            val top = mRecyclerView.getChildAt(position - firstItem).top
            mRecyclerView.smoothScrollBy(0, top)
        } else {
            //当要置顶的项在当前显示的最后一项的后面时
            mRecyclerView.smoothScrollToPosition(position)
            //这里这个变量是用在RecyclerView滚动监听里面的
            pendingScrollPosition = position
            pendingScroll = true
        }
    }

    override fun showRecommendNav(recommendCountryList: MutableList<RecommendCountry>?) {
        // The refresh animation ends and all state and tabs are cleared before the empty check, so
        // a null or empty list leaves no tabs behind.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        countries.clear()
        onlineTexts.clear()
        usersByCountry.clear()
        tabLayout?.removeAllTabs()
        if (recommendCountryList.isNullOrEmpty()) {
            return
        }
        // 构建国家ID列表
        val countryIds: MutableList<Int> = mutableListOf()
        // Process recommendations
        for (recommend in recommendCountryList) {
            countryIds.add(recommend.countryId)
            usersByCountry[recommend.countryId] = recommend.onlineUsers
        }

        // The tabs come from the returned country list, not countryIds, and onlineTexts is built
        // from that list, so a tab index matches both the adapter's countries and onlineTexts.
        countries = presenter.getCountriesByIds(countryIds)
        // Example: countryId 5 with onlineNumber 120 maps to "120 Beauties online now". A country
        // the presenter returns that has no matching recommendation gets "".
        val textsById = recommendCountryList.associate { it.countryId to "${it.onlineNumber} Beauties online now" }
        countries.mapTo(onlineTexts) { textsById[it.id] ?: "" }
        if (countries.isNullOrEmpty()) {
            return
        }
        // Setup tabs
        for (i in 0..<countries.size) {
            // Each tab is tagged with its country id.
            val tab = tabLayout?.newTab()?.setTag(countries[i].id)?.setText(countries[i].name)
            tab?.let {
                tabLayout?.addTab(it)
            }
        }
        for (i in 0..<countries.size) {
            // Custom views are set in a second pass, after every tab exists; createTabView reads
            // countries by the same index.
            tabLayout?.getTabAt(i)?.setCustomView(createTabView(i))
        }

        tabLayout?.let {
            // TabLayout selects the first tab added to an empty strip, so this normally styles
            // index 0 as selected.
            updateTabSelection(it.selectedTabPosition)  // 初始化选中的tab
        }

        // Setup adapter
        val height = getScreenHeight() - com.kevin.core.utils.StatusBarUtil.getStatusBarHeight(context) - DensityUtil.dp2px(context, 30f) - DensityUtil.dp2px(
            context, 56f
        ) - DensityUtil.dp2px(context, 56f)

        // The estimate is used only while the RecyclerView has not been measured. Example: 2340px
        // screen, 80px status bar, density 3 gives 2340-80-90-168-168=1834px.
        var containerHeight = height
        if (requireView().findViewById<RecyclerView>(R.id.recycler_view).height > 0) {
            containerHeight = requireView().findViewById<RecyclerView>(R.id.recycler_view).height
        }

        LogUtil.info(
            "robin_countryitem",
            "$containerHeight ${getScreenHeight()} ${com.kevin.core.utils.StatusBarUtil.getStatusBarHeight(context)} ${DensityUtil.dp2px(context, 30f)} ${
                DensityUtil.dp2px(context, 56f)
            } ${DensityUtil.dp2px(context, 56f)} ${requireView().findViewById<RecyclerView>(R.id.recycler_view).height}"
        )
        // A new layoutManager and adapter are created on every load. The scroll handlers use this
        // field, so they act only after the first non-empty load.
        layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = layoutManager
        // The adapter gets the current isVip value; later changes reach it through showVipInfo.
        adapter = RecommendCountryItemAdapter(context, countries, onlineTexts, usersByCountry, containerHeight, isVip)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
    }

    private fun getScreenHeight(): Int {
        return resources.getDisplayMetrics().heightPixels
    }

    private fun createTabView(position: Int): View {
        val view: View = LayoutInflater.from(context).inflate(R.layout.view_tab_item, null)
        val tabText: TextView = view.findViewById<View>(R.id.tab_item_tv) as TextView
        tabText.text = countries[position].name
        return view
    }

    /**
     * Styles the tab at selectedPosition as selected and every other tab as normal. A position
     * outside 0..size-1, such as -1, leaves all tabs normal.
     */
    private fun updateTabSelection(selectedPosition: Int) {
        for (i in 0..<countries.size) {
            if (i == selectedPosition) {
                requireView().findViewById<TabLayout>(R.id.tab_layout).getTabAt(selectedPosition)?.let {
                    applyTabStyle(it, true)
                }
            } else {
                requireView().findViewById<TabLayout>(R.id.tab_layout).getTabAt(i)?.let {
                    applyTabStyle(it, false)
                }
            }
        }
    }

    /**
     * Selected tabs get bold 16sp dark text and other tabs normal 14sp grey text. Tabs without a
     * tab_item_tv custom view are left unchanged.
     */
    private fun applyTabStyle(tab: TabLayout.Tab, selected: Boolean) {
        if (selected) {
            val tabText: TextView? = tab.customView?.findViewById(R.id.tab_item_tv)
            tabText?.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
            tabText?.textSize = 16f
            tabText?.setTextColor(resources.getColor(R.color.common_color_212121))
            tabText?.text = tab.text
        } else {
            val tabText: TextView? = tab.customView?.findViewById(R.id.tab_item_tv)
            tabText?.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
            tabText?.textSize = 14f
            tabText?.setTextColor(resources.getColor(R.color.common_color_999999))
            tabText?.text = tab.text
        }
    }

    override fun showVipInfo(vipInfo: VipManager.VipInfo) {
        // Stored for the next adapter created in showRecommendNav and also pushed to the current
        // one.
        isVip = vipInfo.isVip()
        adapter?.setVip(isVip)
    }

    override fun showError(e: LocaleException, loadMore: Boolean) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun showNavError() {
        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun vipChange(event: VipChangeEvent?) {
        LogUtil.verbose("lucas_vipchange", "充值成功")
        // The countries are reloaded as well, so the list is rebuilt after the VIP status changes.
        presenter.refreshVipInfo()
        presenter.loadRecommendCountries()
    }
}
