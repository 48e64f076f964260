/*
 * Runs the home screen of the contacts module: a two-page tab host (page 0 a NewbieFragment, any
 * other position a NearbyFragment) with header entries above it. Those entries are banner tabs, an
 * ad or lucky-draw entry, a horizontal recommendation strip, a rotating invite icon and a VIP
 * free-video badge. initViews wires the views and registers for EventBus, then starts a series of
 * presenter loads; the presenter answers through the View callbacks, which change visibility and
 * rebind click handlers. EventBus events (VIP change, invite updates, ad config, call end, lure
 * request) arrive on the main thread and trigger further presenter loads. Callbacks share state
 * across calls: lureInfo and lureDialogPending, callee, videoUrl and balance for the invite flow,
 * calleeUid for the free VIP call, and nightClubConfig, which must be set before setFilterState
 * rewires the lucky-game tab.
 */
package vchat.contacts.main

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SPUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.innotech.deercommon.utils.StatusBarUtil
import com.kevin.core.app.AppManager
import com.kevin.core.app.KlCore
import com.kevin.core.imageloader.FaceImageView
import com.kevin.core.utils.DateUtil
import com.kevin.core.utils.DensityUtil
import com.kevin.core.utils.LogUtil
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import kotlinx.android.synthetic.main.main_content_fragment.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import vchat.common.ad.reward.RewardAdHandle
import vchat.common.ad.reward.RewardAdManager
import vchat.common.analytics.Analytics
import vchat.common.call.CallPresenter
import vchat.common.constant.NormalContent
import vchat.common.entity.AnchorResponse
import vchat.common.entity.InviteResponnse
import vchat.common.entity.LiveShowConfig
import vchat.common.entity.LureInfo
import vchat.common.entity.McnRec
import vchat.common.entity.NightClubConfig
import vchat.common.entity.ProductInfo
import vchat.common.entity.response.ConfigInfo
import vchat.common.entity.response.DrawVideoInfo
import vchat.common.event.Ad10CountChangeEvent
import vchat.common.event.CutChargeEvent
import vchat.common.event.GotAdsEvent
import vchat.common.event.LureDialogEvent
import vchat.common.event.PullNewEvent
import vchat.common.event.VideoCallEndEvent
import vchat.common.greendao.user.User
import vchat.common.helper.PermissionHelper
import vchat.common.live.NightClubManager
import vchat.common.lure.LureManager
import vchat.common.manager.ConfigManager
import vchat.common.manager.CountryManager
import vchat.common.manager.InviteNewManager
import vchat.common.manager.LocalH5Provider
import vchat.common.manager.SchemeManager
import vchat.common.manager.UserManager
import vchat.common.manager.VipChangeEvent
import vchat.common.manager.VipManager
import vchat.common.setThrottledClick
import vchat.common.video.VideoMatchManager
import vchat.common.web.view.WebActivity
import vchat.common.widget.CommonToast
import vchat.common.widget.dialog.DialogBtnListener
import vchat.common.widget.dialog.PullNewDialog
import vchat.common.widget.dialog.SorryDialog
import vchat.common.widget.dialog.TurnTableDialog
import vchat.common.widget.dialog.VerticalTipsDialog
import vchat.common.widget.dialog.VipBonusDialog
import vchat.common.widget.main.MainTabLangView
import vchat.contacts.R
import vchat.contacts.lure.LureDialog
import vchat.contacts.main.filter.CountryListActivity
import vchat.contacts.main.filter.Filter
import vchat.contacts.main.filter.FilterDialog
import vchat.contacts.main.filter.getFilter
import vchat.contacts.main.filter.getFilterLiveData
import vchat.contacts.main.filter.getUserId
import vchat.contacts.main.filter.setFilter
import vchat.contacts.main.filter.setUserId
import vchat.contacts.match.NightClubActivity
import vchat.contacts.match.NightClubPresenter
import vchat.contacts.match.contract.NightClubContract
import vchat.contacts.recommended.RcmdBaseFragment

/**
 * Acts as view for both the filter contract and the night club contract; the main presenter comes
 * from createPresenter, while NightClubPresenter and CallPresenter are added in onInitViews and
 * fetched by class through getExtendPresenter.
 */
class MainContentFragment : RcmdBaseFragment<MainFilterContract.Presenter>(), MainFilterContract.View,
    NightClubContract.View {


    /**
     * Holds the latest invite dialog so that its own confirm listener and showInviteDialog can
     * dismiss it; replaced on every showPullNewDialog call.
     */
    private var pullNewDialog: PullNewDialog? = null
    /**
     * Set together with callee from an invite response with a positive balance; the invite dialog
     * only places the video call when this is non-empty and callee is non-null.
     */
    private var videoUrl: String? = null
    private var callee: User? = null
    /**
     * Pairs each icon the invite button cycles through (key) with the picture the invite dialog
     * shows (value); mapOf keeps insertion order, so keys.toList() and values.toList() share
     * indexes, e.g. index 2 gives icon_beauty3_t in the cycle and icon_beauty3 in the dialog.
     */
    private val beautyIconMap = mapOf(
            R.mipmap.icon_beauty_t to R.mipmap.icon_beauty,
            R.mipmap.icon_beauty2_t to R.mipmap.icon_beauty2,
            R.mipmap.icon_beauty3_t to R.mipmap.icon_beauty3,
            R.mipmap.icon_beauty4_t to R.mipmap.icon_beauty4,
            R.mipmap.icon_beauty5_t to R.mipmap.icon_beauty5,
            R.mipmap.icon_beauty6_t to R.mipmap.icon_beauty6,
            R.mipmap.icon_beauty7_t to R.mipmap.icon_beauty7
    )

    /**
     * Copied from vipInfo.diamond in onGotVipInfo and handed to VideoMatchManager as its
     * matchTimestamp.
     */
    private var videoMatchId: Long = 0

    // Set when the lure dialog should be shown as soon as lure info arrives.
    private var lureDialogPending: Boolean = false

    /**
     * Adapter for the horizontal recommendation strip, built on first access in initLazy;
     * showMcnRecommend replaces its data and an item tap calls that anchor.
     */
    private val mRecommendAdapter: BaseQuickAdapter<AnchorResponse, BaseViewHolder> by lazy(LazyThreadSafetyMode.SYNCHRONIZED)
    {
        object : BaseQuickAdapter<AnchorResponse, BaseViewHolder>(R.layout.adapter_recommend_item) {
            /**
             * Binds avatar, nickname and online state; only is_online equal to 1 gives the green
             * dot and Online, any other value or a null item gives gray and Offline.
             * requireActivity means binding needs the fragment attached.
             */
            override fun convert(helper: BaseViewHolder?, item: AnchorResponse?) {
                helper?.run {
                    val anchorIcon = getView<FaceImageView>(R.id.fvAnchor)
                    anchorIcon?.setImageUrl(item?.avatar)
                    setText(R.id.tvAnchorName, item?.nickname)
                    val onlineIcon = getView<View>(R.id.vStatus)
                    val startOnline = getView<TextView>(R.id.tvOnline)
                    if (item?.is_online == 1) {
                        startOnline?.text = "Online"
                        val onlineDrawable = ContextCompat.getDrawable(requireActivity(), R.drawable.common_circle_green_bg)
                        onlineIcon?.background = onlineDrawable
                    } else {
                        val onlineDrawable = ContextCompat.getDrawable(requireActivity(), R.drawable.common_circle_gray_bg)
                        onlineIcon?.background = onlineDrawable
                        startOnline?.text = "Offline"
                    }
                }
            }
        }
    }

    /**
     * Last lure info from the presenter; onEvent reuses it instead of loading again when it is
     * non-null.
     */
    private var lureInfo: LureInfo? = null
    /**
     * Caches the info and, only while a lure dialog is pending, passes it to presenter.handleLure
     * with false; the pending flag is cleared even for a null info, so a null answer drops that
     * request.
     */
    override fun showLure(info: LureInfo?) {
        lureInfo = info
        if (lureDialogPending) {
            info?.run {
                presenter.handleLure(this, false)
            }
            lureDialogPending = false
        }
    }

    /**
     * Ad or lucky-draw entry found in initLazy; updateAdEntry sets its image and visibility and
     * setupAdClick its click.
     */
    private var adEnterView: FaceImageView? = null
    /**
     * Read once from config in initLazy; showNightClub walks it and binds banner entries by key.
     */
    private var headerBannerSettings: List<ConfigInfo.HeaderBannerSetting>? = null
    /**
     * Guards initAd so the entry is set up once, although both initLazy and every GotAdsEvent call
     * it.
     */
    private var adInitialized = false

    /**
     * Set by showNightClub; setFilterState rewires main_tab_lang2 only while this is non-null.
     */
    private var nightClubConfig: NightClubConfig? = null
    override fun getLayoutResId(): Int {
        return R.layout.main_content_fragment
    }

    /**
     * super runs first so the base pager views exist before initLazy uses them; the EventBus
     * registration here is undone in onDestroy.
     */
    override fun initViews(view: View?) {
        super.initViews(view)
        initLazy(view)
        EventBus.getDefault().register(this)
        val code = InviteNewManager.inviteCode
        LogUtil.info("pader", "init=" + InviteNewManager.inviteFrom + code)
    }

    /**
     * Read by iconCycleRunnable, which walks the keys of the icon pairs.
     */
    val iconMap: Map<Int, Int>
        get() {
            return beautyIconMap
        }

    /**
     * Sets up the whole header in one pass; what is visible depends on MCN status, charge status
     * and show_video_match_banner, and the method ends by starting the presenter loads whose
     * answers come back through the View callbacks.
     */
    private fun initLazy(view: View?) {
        val menu = view?.findViewById<View>(R.id.menu)
        val rootView = view?.findViewById<View>(R.id.root_view)
        val realy_group = view?.findViewById<View>(R.id.realy_group)
        val old_group = view?.findViewById<View>(R.id.old_group)
        val night_club_old = view?.findViewById<View>(R.id.night_club_old)
        adEnterView = view?.findViewById(R.id.ad_enter)
        main_tab_lang1?.setFaceImage(R.mipmap.ic_video_quick_date_lang)
        main_tab_lang2?.setFaceImage(R.mipmap.ic_lucke_games)
        // Quick-date tab: opens the video match route only after the camera, microphone and
        // storage permission groups are granted; a denial does nothing.
        main_tab_lang1?.setOnClickListener {
            val helper = PermissionHelper(
                    activity)
            helper.setSuccessListener {
                ARouter.getInstance().build("/video/match/new").navigation()
            }
            helper.setFailListener { requesting, permission, is_red_leave -> }
            helper.request(
                    "android.permission-group.CAMERA",
                    "android.permission-group.MICROPHONE",
                    "android.permission-group.STORAGE")
        }
        // Default lucky-games handler; setFilterState replaces it once a night club config has
        // arrived.
        main_tab_lang2?.setOnClickListener {
            LocalH5Provider.getInstance().openGameCenter(activity, "", "109")

        }
        headerBannerSettings = ConfigManager.getInstance().configInfo.headerBannerSetting
        // Top padding equals the status bar height so the header starts below it, and 56dp stays
        // free at the bottom of the root view.
        rootView?.setPadding(0, StatusBarUtil.getStatusBarHeight(context), 0, DensityUtil.dp2px(context, 56f))
        // Old-layout night club entry, behind the same permission gate; on success it logs the
        // event and starts NightClubActivity.
        night_club_old?.setOnClickListener {
            val helper = PermissionHelper(
                    activity)
            helper.setSuccessListener {
                Analytics.instance.logEvent("140")
                val intent = Intent(activity, NightClubActivity::class.java)
                startActivity(intent)
            }
            helper.setFailListener { requesting, permission, is_red_leave -> }
            helper.request(
                    "android.permission-group.CAMERA",
                    "android.permission-group.MICROPHONE",
                    "android.permission-group.STORAGE")

        }
        mTabLayout.setPadding(DensityUtil.dp2px(context, 16f), 0, DensityUtil.dp2px(context, 10f), 0)
        // Opening the filter asks the presenter for country data; the dialog itself opens in
        // onDataGet.
        menu?.setOnClickListener {
            presenter.loadFilterData()
            Analytics.instance.logEvent("113")
        }
        // The filter menu is shown only on page 0; onPageChanged keeps this rule when the page
        // changes.
        menu?.visibility = if (mViewPager.currentItem == 0)
            View.VISIBLE
        else
            View.GONE

        LogUtil.verbose("kevin_mainad", "create initAd")
        initAd()

        // A pending scheme is consumed once: type 0 moves the pager to page 1 after 2000 ms, type
        // 1 marks the lure dialog pending for showLure, any other type does nothing; clearing it
        // stops the action from repeating on the next start.
        if (SchemeManager.getInstance().hasPendingMainPage()) {
            when (SchemeManager.getInstance().pendingType) {
                0 -> mViewPager.postDelayed({ mViewPager.currentItem = 1 }, 2000)
                1 -> lureDialogPending = true
            }
            SchemeManager.getInstance().clearPendingScheme()
        }
        //直播开始聊
        ivLive.setOnClickListener {
            // Same permission gate as the other entries; on success the presenter starts the live
            // flow.
            val helper = PermissionHelper(
                    activity)
            helper.setSuccessListener {
                presenter.startLive()
            }
            helper.setFailListener { requesting, permission, is_red_leave -> }
            helper.request(
                    "android.permission-group.CAMERA",
                    "android.permission-group.MICROPHONE",
                    "android.permission-group.STORAGE")
        }
        // MCN users hide both banner groups, show rlTop and play the bundled pull_new.svga in
        // iv_start_live from frame 0; a parse error leaves the view empty.
        if (UserManager.getInstance().userInfo.isMcnUser) {
            realy_group?.visibility = View.GONE
            old_group?.visibility = View.GONE
            rlTop?.visibility = View.VISIBLE
            SVGAParser(activity).decodeFromAssets("pull_new.svga", object : SVGAParser.ParseCompletion {
                override fun onError() {

                }

                @RequiresApi(Build.VERSION_CODES.P)
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    iv_start_live?.run {
                        setVideoItem(videoItem)
                    }
                    iv_start_live?.stepToFrame(0, true)

                }
            })
        } else {
            // For other users tvOnline's top constraint moves below whichever banner row is
            // visible; the as? cast gives null when the parent is not a ConstraintLayout, and then
            // the anchor is left unchanged.
            val startOnlineLP = tvOnline?.layoutParams as? ConstraintLayout.LayoutParams

            if (ConfigManager.getInstance().configInfo.show_video_match_banner) {
                realy_group?.visibility = View.VISIBLE
                old_group?.visibility = View.GONE
                startOnlineLP?.topToBottom = R.id.main_tab_lang1
            } else {
                realy_group?.visibility = View.INVISIBLE
                old_group?.visibility = View.VISIBLE
                startOnlineLP?.topToBottom = R.id.night_club_old
            }
        }

        presenter.loadLure()
        presenter.loadLiveConfig()

        presenter.loadNightClubConfig()
        // Charge users who are not MCN users load recommendations and hide the new banner group.
        // Non-charge, non-MCN users show it when show_video_match_banner is on. MCN users are left
        // as set above.
        UserManager.getInstance().userInfo?.run {
            when {
                isChargeUser && !isMcnUser -> {
                    presenter.loadMcnRecommend()
                    realy_group?.visibility = View.GONE
                }
                !isChargeUser && !isMcnUser -> {
                    realy_group?.visibility = if (ConfigManager.getInstance().configInfo.show_video_match_banner)
                        View.VISIBLE
                    else
                        View.INVISIBLE
                }
            }
        }

        // Horizontal, non-reversed list for the recommendation entries filled by showMcnRecommend.
        rv_recommend.layoutManager = LinearLayoutManager(activity, LinearLayout.HORIZONTAL, false)
        rv_recommend.adapter = mRecommendAdapter

        // Refresh asks for a new recommendation batch; the answer again comes through
        // showMcnRecommend.
        iv_refresh.setOnClickListener {
            presenter.loadMcnRecommend()
        }

        // An item tap calls that anchor's userId through CallPresenter; the cast relies on
        // onInitViews having added a CallPresenter.
        mRecommendAdapter?.run {
            setOnItemClickListener { adapter, view, position ->
                mRecommendAdapter?.getItem(position)?.run {
                    (getExtendPresenter(CallPresenter::class.java) as CallPresenter).callUser(userId, false, 0, null, "6")
                }
            }
        }

        // Only isShowGiftVideo equal to 1 shows the turntable entry, with a throttle argument of
        // 600 on its click.
        if (UserManager.getInstance().userInfo.isShowGiftVideo == 1) {
            svgTurn.visibility = View.VISIBLE
            svgTurn.setThrottledClick(600) { showTurntableDialog() }
        }
        // These loads answer through the VIP info callbacks and onPullNewUser.
        presenter.loadVipInfo()
        presenter.loadPullNewInfo()
    }

    /**
     * Attaches a click only when the presenter enables the entry: type 2 users open the rank page,
     * VIP users open the lottery, and everyone else is offered a reward ad through tryShowAd10.
     */
    fun setupAdClick() {
        if (presenter.isAdEntryEnabled()) {
            adEnterView?.setOnClickListener({
                if (UserManager.getInstance().userInfo.type == 2) {
                    LocalH5Provider.getInstance().openScheme(context,
                            ConfigManager.getInstance().configInfo.h5.rankUrl, "100")
                } else {
                    if (presenter.isVipUser()) {
                        Analytics.instance.logEvent("203")
                        LocalH5Provider.getInstance().openLottery(activity, "", "100")
                    } else {
                        Analytics.instance.logEvent("202")
                        RewardAdHandle.getInstance().tryShowAd10(activity,
                                object : RewardAdManager.IRewardAd {
                                    override fun onAdClosed(pos: Int) {
                                        // Loads the next reward ad only if the host activity
                                        // exists and is not finishing and the fragment is neither
                                        // paused nor hidden, so nothing loads for a page the user
                                        // has left.
                                        if ((activity == null) || activity!!.isFinishing() || paused || !userVisibleHint) {
                                            return
                                        }
                                        RewardAdManager.getInstance().loadAd(activity, 10)
                                    }

                                    // The reward is claimed with its rewardKey only when the ad
                                    // reports rewarded as true.
                                    override fun onRewardVerify(rewarded: Boolean, rewardKey: String, pos: Int) {
                                        if (rewarded) {
                                            RewardAdHandle.getInstance().requestReward(activity, 10,
                                                    rewardKey)
                                        }
                                    }

                                    // Failure, not-ready and skip all end in the same
                                    // diamond_coming toast.
                                    override fun onFailed(pos: Int) {
                                        CommonToast.show(KlCore.getApplicationContext().getString(R.string.diamond_coming))
                                    }

                                    override fun onAdNotReady(pos: Int) {
                                        CommonToast.show(KlCore.getApplicationContext().getString(R.string.diamond_coming))
                                    }

                                    override fun onAdSkipped(pos: Int) {
                                        CommonToast.show(KlCore.getApplicationContext().getString(R.string.diamond_coming))
                                    }
                                })
                    }
                }
            })
        }
    }

    /**
     * Runs its body once: sets the entry image and click, and preloads reward ads only for non-VIP
     * users, since VIP taps open the lottery instead.
     */
    fun initAd() {
        LogUtil.verbose("kevin_mainad", "准备initAd")
        if (!adInitialized) {
            LogUtil.verbose("kevin_mainad", "init")
            updateAdEntry(presenter.isVipUser())
            setupAdClick()
            if (!presenter.isVipUser()) {
                RewardAdManager.getInstance().preloadAds(activity)
            }
            adInitialized = true
        }
    }

    /**
     * Charge users never see the entry; otherwise isAdEntryEnabled decides visibility and the
     * image is contribute_icon for type 2, else play_lucky_draw or ad_gifts by isShowLuckyDraw.
     * Callers pass isVipUser, so a non-charge VIP of another type with the entry enabled sees
     * play_lucky_draw.
     */
    private fun updateAdEntry(isShowLuckyDraw: Boolean) {
        if (UserManager.getInstance().userInfo.isChargeUser()) {
            LogUtil.verbose("kevin_mainad", "isChargeUser不显示宝箱")
            adEnterView?.visibility = View.GONE
            return
        }
        if (presenter.isAdEntryEnabled()) {
            LogUtil.verbose("kevin_mainad", "显示宝箱")
            adEnterView?.visibility = View.VISIBLE
            if (UserManager.getInstance().userInfo.type == 2) {
                adEnterView?.setImageRes(R.mipmap.contribute_icon)
            } else {
                if (isShowLuckyDraw)
                    adEnterView?.setImageRes(R.mipmap.play_lucky_draw)
                else
                    adEnterView?.setImageRes(R.mipmap.ad_gifts)
            }
        } else {
            LogUtil.verbose("kevin_mainad", "不显示宝箱")
            adEnterView?.visibility = View.GONE
        }
    }

    /**
     * A non-empty list replaces the adapter data, shows the strip and hides the new banner group;
     * a null result or empty list hides only the strip and leaves realy_group as it was.
     */
    override fun showMcnRecommend(res: McnRec?) {
        if (res != null && !res.list.isNullOrEmpty()) {
            mRecommendAdapter?.setNewData(res.list)
            gpRecommend.visibility = View.VISIBLE
            realy_group?.visibility = View.GONE
        } else {
            gpRecommend.visibility = View.GONE
        }
    }

    /**
     * Bonus dialog from onFreeVideoMcn; later VIP callbacks update its free minutes or dismiss it.
     */
    private var vipBonusDialog: VipBonusDialog? = null
    /**
     * Acts only when the response carries mcn_info and a current activity exists; the dialog is
     * shown on that activity, and its confirm stores userId in calleeUid before asking for a VIP
     * upgrade, whose answer comes to showVipUpgrade.
     */
    override fun onFreeVideoMcn(res: AnchorResponse?, freeVideoTimes: Int?) {
        res?.run {
            this.mcn_info?.run {
                if (AppManager.getAppManager().currentActivity() == null) {
                    return
                }
                val activity = AppManager.getAppManager().currentActivity()
                vipBonusDialog = VipBonusDialog(activity, View.OnClickListener {
                    calleeUid = userId
                    presenter.requestVipUpgrade()
                })
                vipBonusDialog?.setToastShow(object : VipBonusDialog.ToastShow {
                    // The toast appears only when the user is on an activity other than this
                    // fragment's host.
                    override fun onCallLater() {
                        if (this@MainContentFragment.activity != AppManager.getAppManager().currentActivity()) {
                            CommonToast.show("You can start free call on the home page!")
                        }
                    }
                })
                vipBonusDialog?.show()
                vipBonusDialog?.setFreeMinutes(freeVideoTimes)
            }
        }
    }

    /**
     * With free minutes left, updates the dialog and calls calleeUid, which holds 0 unless a bonus
     * dialog confirm set it; with none, hides the VIP badge and dismisses the dialog.
     */
    override fun showVipUpgrade(vipInfo: VipManager.VipInfo) {
        if (vipInfo.freeVideoTimes > 0) {
            vipBonusDialog?.setFreeMinutes(vipInfo.freeVideoTimes)
            (getExtendPresenter(CallPresenter::class.java) as CallPresenter).callUser(calleeUid, false, 1, null, "7")
        } else {
            ivVip.visibility = View.GONE
            vipBonusDialog?.dismiss()
        }
    }

    /**
     * The filter is stored per user: when the stored user id differs from the current one it is
     * reset to a default Filter and the new id recorded, so another account's filter is never
     * applied. A null vipInfo counts as non-VIP.
     */
    override fun onDataGet(dataList: MutableList<CountryManager.Country>, vipInfo: VipManager.VipInfo?) {
        if (getUserId() != UserManager.getInstance().userInfo.userId) {
            setFilter(Filter())
            setUserId(UserManager.getInstance().userInfo.userId)
        }
        val oldFilter = getFilter()
        dialog.setFilter(vipInfo?.isVip() ?: false, oldFilter, dataList, object : FilterDialog.CallBack {
            override fun onVipClick() {
                dialog.dismiss()
                LocalH5Provider.getInstance().openVip(context, "Vip Center", "?from=5")

            }

            // Writes the choices into oldFilter; VIP users get them published and stored, others
            // get the filter reset to default plus a subscribe prompt.
            override fun onFilterConfirmed(newFilter: Filter) {
                oldFilter.ageFrom = newFilter.ageFrom
                oldFilter.ageTo = newFilter.ageTo
                oldFilter.countrySet = newFilter.countrySet
                oldFilter.female = newFilter.female
                if (vipInfo?.isVip() == true) {
                    // A new set is built so the published filter and oldFilter do not hold the
                    // same country set, and later edits to one leave the other alone.
                    val copyFilter = oldFilter.copy()
                    copyFilter.countrySet = HashSet<CountryManager.Country>()
                    copyFilter.countrySet.addAll(oldFilter.countrySet)
                    getFilterLiveData().postValue(copyFilter)
                    setFilter(copyFilter)
                } else {
                    // Non-VIP users keep no filter: the default is stored and posted, so the pages
                    // never filter for them.
                    setFilter(Filter())
                    getFilterLiveData().postValue(getFilter())
                    val dialog = VerticalTipsDialog.builder().apply {
                        titleRes(vchat.common.R.string.subscribe_to_free)
                        contentRes(vchat.common.R.string.subscribe_hint_for_filter)
                        okTextRes(vchat.common.R.string.subscribe_vip)
                        okIcon(vchat.common.R.mipmap.icon_vip)
                        okBackground(vchat.common.R.drawable.common_vip_cornor22_bg)
                        cancelBackground(vchat.common.R.drawable.common_shape_bg_dialog_left)
                        cancelTextColor(0xfffd4109.toInt())
                        okTextSize(16)
                        cancelTextSize(16)
                        okTextColor(0xff212121.toInt())
                        cancelTextColor(0xfffd4109.toInt())
                        okListener(object : DialogBtnListener<VerticalTipsDialog> {
                            override fun onClick(dialog: VerticalTipsDialog, v: View?): Boolean {
                                // The prompt's confirm opens the VIP center with from=5, the same
                                // source the dialog's VIP button uses.
                                LocalH5Provider.getInstance().openVip(context, "Vip Center", "?from=5")

                                return false
                            }
                        })
                    }.build(this@MainContentFragment.context)
                    dialog.show()
                }
                // The filter dialog closes after both branches.
                dialog.dismiss()
            }

            // Request code 200 is the one onActivityResult checks to read the chosen countries
            // back.
            override fun onMoreCountries(chosenCountries: ArrayList<Int>) {
                CountryListActivity.startForResult(this@MainContentFragment, 200, chosenCountries)
            }

        })
        dialog.show()
    }

    /**
     * Passes the draw result to an open turntable, reloads VIP info in the background and updates
     * any bonus dialog's free minutes.
     */
    override fun showDrawVideo(drawVideoInfo: DrawVideoInfo?) {
        turnTableDialog?.bindDrawVideoInfo(drawVideoInfo)
        VipManager.instanceLazy.reloadVipInfoAsync()
        vipBonusDialog?.setFreeMinutes(drawVideoInfo?.free_video_times)
    }

    /**
     * Error 6024 also shows the insufficient-diamonds toast and opens the recharge page; other
     * codes only go to the turntable.
     */
    override fun showDrawError(error: Int?) {
        turnTableDialog?.onDrawError(error)
        error?.run {
            if (6024 == this) {
                CommonToast.show("Diamonds insufficent")
                LocalH5Provider.getInstance().openRecharge(context, "", "?from=71")
            }
        }
    }

    private var turnTableDialog: TurnTableDialog? = null

    /**
     * Runs on every VIP change; a level-up closes any lure dialog and refreshes the ad entry,
     * since both depend on VIP state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun VipChange(event: VipChangeEvent) {
        LogUtil.verbose("wenbo_vipchange", "充值成功" + event.isLevelUp)
        LureManager.getInstance().showOnlineListDialog(activity)
        if (event.isLevelUp) {
            lureDialog?.dismissAllowingStateLoss()
            updateAdEntry(presenter.isVipUser())
        }
        val newVip = event.newVip

        // Three cases for non-MCN users, e.g. freeVideoTimes 3 with becameVip true shows the badge
        // and requests the free video at once, while 3 for an existing VIP only shows the badge; 0
        // or less hides it for any user, and an MCN user with positive minutes matches no branch.
        if (newVip.freeVideoTimes > 0 && event.becameVip() && !UserManager.getInstance().userInfo.isMcnUser) {
            ivVip.visibility = View.VISIBLE
            ivVip.setImageResource(R.mipmap.icon_woman)
            ivVip.setThrottledClick {
                presenter.requestFreeVideo(newVip.freeVideoTimes)
            }
            presenter.requestFreeVideo(newVip.freeVideoTimes)
        } else if (newVip.freeVideoTimes > 0 && !UserManager.getInstance().userInfo.isMcnUser) {
            ivVip.visibility = View.VISIBLE
            ivVip.setImageResource(R.mipmap.icon_woman)
            ivVip.setThrottledClick {
                presenter.requestFreeVideo(newVip.freeVideoTimes)
            }
        } else if (newVip.freeVideoTimes <= 0) {
            ivVip.visibility = View.GONE
        }

        // Becoming VIP or levelling up switches non-MCN users to recommendations, the same layout
        // initLazy gives charge users.
        if (event.becameVip() || event.isLevelUp) {
            if (!UserManager.getInstance().userInfo.isMcnUser) {
                presenter.loadMcnRecommend()
                realy_group?.visibility = View.GONE
            }
        }
        presenter.loadVipInfo()
    }

    /**
     * A pull-new event reloads the invite info, whose answer comes to onPullNewUser.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun pullNewEvent(event: PullNewEvent) {
        presenter.loadPullNewInfo()
    }

    /**
     * A cut-charge event asks the presenter for the current invite balance.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun pullCutChargeEvent(event: CutChargeEvent) {
        presenter.loadInviteBalance()
    }

    /**
     * With a positive balance: clears the stored invite, makes the row open the invite dialog,
     * shows the icon, keeps callee and video URL and starts the cycle for non-MCN users. The
     * dialog also opens by itself the first time, after which the SPUtils flag stops it.
     */
    override fun onCommitInviteCode(res: InviteResponnse?) {
        res?.let {
            LogUtil.info("pader", "onCommitInviteCode res=$res")
            if (it.balance > 0) {
                InviteNewManager.clear()
                LogUtil.info("pader", "getKeyShowFirst() res=" + PullNewDialog.getKeyShowFirst() + " =" + !SPUtils.getInstance().getBoolean(PullNewDialog.getKeyShowFirst()))
                llPullNew?.setThrottledClick(500) {
                    showPullNewDialog(iv_start_live)
                }
                iv_start_live?.visibility = View.VISIBLE
                callee = it.callee
                videoUrl = it.video_url
                UserManager.getInstance().userInfo?.run {
                    if (!isMcnUser) {
                        iv_start_live?.post(iconCycleRunnable)
                    }
                }
                if (!SPUtils.getInstance().getBoolean(PullNewDialog.getKeyShowFirst())) {
                    showPullNewDialog(iv_start_live)
                    SPUtils.getInstance().put(PullNewDialog.getKeyShowFirst(), true)
                }

            } else {
                // With no balance the icon is hidden and its cycle stopped.
                iv_start_live?.visibility = View.GONE
                iv_start_live?.removeCallbacks(iconCycleRunnable)
            }
        }
    }

    /**
     * Position 0 is tracked as the newbie page and every other position as nearby, matching
     * getPageFragmentClass.
     */
    override fun onPageTracked(position: Int) {
        super.onPageTracked(position)
        if (position == 0) {
            Analytics.instance.trackPageStart("11", mapOf("page" to "newbie"))
        } else {
            Analytics.instance.trackPageStart("12", mapOf("page" to "nearby"))

        }
    }

    /**
     * Keeps the initLazy rule: the filter menu is visible only on page 0.
     */
    override fun onPageChanged(currentPos: Int) {
        super.onPageChanged(currentPos)
        menu?.visibility = if (currentPos == 0) View.VISIBLE else View.GONE
    }

    /**
     * Shows the picture paired with the icon the cycle shows now, hides the given view and stops
     * the cycle while open; on dismiss, if balance is still positive, the view returns and cycling
     * restarts after 6 s. Confirm calls callee with the video only when both are set.
     */
    fun showPullNewDialog(lottie: View?) {
        val values = beautyIconMap.values.toList()
        pullNewDialog = PullNewDialog(requireActivity(),
                values[iconIndex],
                null, View.OnClickListener {
            pullNewDialog?.dismiss()
            if (!videoUrl.isNullOrEmpty() && callee != null) {
                (getExtendPresenter(CallPresenter::class.java) as CallPresenter)
                    .callWithVideo(callee, videoUrl, 0, "1000")
            }
        })
        pullNewDialog?.show()
        lottie?.visibility = View.GONE
        lottie?.removeCallbacks(iconCycleRunnable)
        pullNewDialog?.setOnDismissListener {
            if (balance > 0) {
                lottie?.visibility = View.VISIBLE
                lottie?.postDelayed(iconCycleRunnable, 6 * 1000)
            }
        }
    }

    /**
     * Records the balance; at 0 or below it closes the invite dialog and hides the icon, and the
     * new balance stops the dismiss listener from bringing it back.
     */
    override fun showInviteDialog(res: InviteResponnse?) {
        res?.let {
            balance = it.balance
            if (it.balance <= 0) {
                pullNewDialog?.dismiss()
                iv_start_live?.visibility = View.GONE
                iv_start_live?.removeCallbacks(iconCycleRunnable)
            }
        }
    }

    /**
     * Key 1 gets the quick-date image; key 3 gets the lucky-games image and a badge of 1 unless
     * show_luck_game_time is today, and that time is stored when the tab is tapped. Other keys
     * only set whether the badge is shown.
     */
    fun bindHeaderBanner(bean: ConfigInfo.HeaderBannerSetting, view: MainTabLangView, config: NightClubConfig) {
        view.setIsShowNum(bean.isBadge_show)
        when (bean.key) {
            1 -> {
                view.setFaceImage(R.mipmap.ic_video_quick_date_lang)

            }
            3 -> {
                view.setFaceImage(R.mipmap.ic_lucke_games)
                val time = SPUtils.getInstance().getLong("show_luck_game_time")

                if (!DateUtil.isSameDay(time, System.currentTimeMillis())) {
                    view.setNumber(1)
                }
            }


        }
    }

    override fun onPageSelectedStat(position: Int) {
        super.onPageSelectedStat(position)
        if (position == 0) {
            Analytics.instance.trackPageEnd("11", mapOf("page" to "newbie"))
        } else {
            Analytics.instance.trackPageEnd("12", mapOf("page" to "nearby"))

        }
    }

    /**
     * Stores the config first, so that the loadFilterState answer reaching setFilterState finds it
     * set; banners with key 1 go to main_tab_lang1, key 3 to main_tab_lang2, other keys and null
     * entries are skipped.
     */
    override fun showNightClub(config: NightClubConfig) {
        nightClubConfig = config
        headerBannerSettings?.let {
            for (i in 0 until it.size) {
                val bean = it[i]
                bean?.let {
                    when (it.key) {
                        1 -> {
                            bindHeaderBanner(it, main_tab_lang1, config)
                        }
                        3 -> {
                            bindHeaderBanner(it, main_tab_lang2, config)
                        }
                    }
                }

            }
        }
        presenter.loadFilterState()
    }

    override fun dismissDialog() {
    }

    /**
     * The lucky-game tab is rewired only after a night club config has arrived. showLottery
     * chooses between the lottery page and the game center.
     */
    override fun setFilterState(showLottery: Boolean, create: Boolean) {
        // Non-null only after showNightClub has run.
        if (nightClubConfig != null) {
            if (showLottery) {
                main_tab_lang2.setFaceImage(R.drawable.ic_free_diamonds)
                luckygame_icon_old?.setImageResource(R.mipmap.ic_free_diamonds_img)
            } else {
                main_tab_lang2.setFaceImage(R.drawable.ic_luck_games)
                luckygame_icon_old?.setImageResource(R.mipmap.ic_lucky_games_img)
            }
            // A tap clears the badge and stores the current time, which bindHeaderBanner compares
            // to today to decide on the badge.
            main_tab_lang2?.setOnClickListener {
                LogUtil.info("yaocheng", showLottery.toString())
                Analytics.instance.logEvent("151")
                main_tab_lang2.setNumber(0)
                SPUtils.getInstance().put("show_luck_game_time", System.currentTimeMillis())
                if (showLottery) {
                    LocalH5Provider.getInstance().openLottery(context, "", "109")
                } else {
                    LocalH5Provider.getInstance().openGameCenter(activity, "", "109")

                }
                presenter.onLuckyGameClick()
            }
        }
        if (create) {
            if (showLottery) {
                Analytics.instance.reportShow("160")
            } else {
                Analytics.instance.reportShow("160")
            }
        }
        // The old-layout icon is rewired whether or not a config has arrived, and it neither
        // clears the badge nor stores the time.
        luckygame_icon_old?.setOnClickListener {
            LogUtil.info("yaocheng", showLottery.toString())
            Analytics.instance.logEvent("151")
            if (showLottery) {
                LocalH5Provider.getInstance().openLottery(context, "", "109")
            } else {
                LocalH5Provider.getInstance().openGameCenter(activity, "", "109")
            }
            presenter.onLuckyGameClick()
        }
    }

    /**
     * With nothing to show, the night club manager releases its resources.
     */
    override fun showEmpty() {
        NightClubManager.getInstance().release()
    }

    /**
     * Starts at 1.0, so the invite dialog's dismiss listener restores the icon until
     * showInviteDialog records a real balance.
     */
    private var balance: Double = 1.0
    /**
     * MCN users get the row opening h5_url when mcn_switch is 1, otherwise the animation is
     * stopped and hidden. Other users see the cycling icon when balance is positive; otherwise a
     * stored non-empty invite source is committed, with the answer in onCommitInviteCode.
     */
    override fun onPullNewUser(res: InviteResponnse?) {
        res?.let {
            val user = UserManager.getInstance().userInfo
            if (user != null) {
                if (user.isMcnUser) {
                    if (it.mcn_switch == 1) {
                        llPullNew?.setThrottledClick(500) {
                            WebActivity.open(activity, res.h5_url)
                        }
                    } else {
                        iv_start_live?.stopAnimation()
                        iv_start_live?.visibility = View.GONE
                    }
                } else {
                    iv_start_live?.setImageResource(R.mipmap.icon_beauty_t)
                    if (it.balance > 0) {
                        iv_start_live?.visibility = View.VISIBLE
                        callee = it.callee
                        videoUrl = it.video_url
                        llPullNew?.setThrottledClick(500) {
                            showPullNewDialog(iv_start_live)
                        }
                        iv_start_live?.post(iconCycleRunnable)
                    } else {
                        val code = InviteNewManager.inviteCode
                        val from = InviteNewManager.inviteFrom
                        LogUtil.info("pader", "doCommitInviteCode=$from")
                        if (from?.isNotEmpty() == true) {
                            // Source and code are already in locals, so clearing first loses
                            // nothing and keeps the invite from being committed again.
                            InviteNewManager.clear()
                            presenter.commitInviteCode(from, code)
                        }
                    }
                }
            }
        }
    }

    /**
     * Index last shown by iconCycleRunnable; showPullNewDialog uses it to pick the matching dialog
     * picture.
     */
    private var iconIndex = 0

    fun updateIconIndex(index: Int) {
        iconIndex = index
    }

    /**
     * Reposts itself every 6 s before changing the image, then shows key i, records i and advances
     * it, wrapping at the size: with 7 icons i goes 0 to 6 and back to 0. It stops only after
     * removeCallbacks or when iv_start_live is null, since then nothing is reposted.
     */
    val iconCycleRunnable: Runnable = object : Runnable {
        private var i: Int = 0
        override fun run() {
            iv_start_live?.let { view ->
                view.postDelayed(this, 6 * 1000)
                val list = iconMap.keys.toList()
                view.setImageResource(list[i])
                updateIconIndex(i)
                i++
                if (i >= list.size) {
                    i = 0
                }
            }
        }

    }

    /**
     * Built on first use and reused for every filter open and for country list results.
     */
    private val dialog: FilterDialog by lazy {
        FilterDialog(context)
    }
    /**
     * Position 0 is the newbie page and any other position the nearby page; getPageTitles uses the
     * same order.
     */
    override fun getPageFragmentClass(position: Int): Class<out Fragment> {
        return when (position) {
            0 -> NewbieFragment::class.java
            else -> NearbyFragment::class.java
        }
    }

    override fun refreshView() {
    }

    override fun showNoMoreData() {

    }

    override fun showNoData() {
    }

    override fun showSvga(info: SVGAVideoEntity) {
    }

    override fun showConfig(mConfig: NightClubConfig?) {
    }

    /**
     * VIP info from either callback takes the same path.
     */
    override fun showVipInfo(vipInfo: VipManager.VipInfo) = onGotVipInfo(vipInfo)

    override fun getPageTitles(): Array<String> {
        return arrayOf(KlCore.getApplicationContext().getString(R.string.newbie_title),
                KlCore.getApplicationContext().getString(R.string.nearby_title))
    }

    /**
     * Set by onPause and onResume; the reward ad close handler reads it to skip reloading.
     */
    private var paused: Boolean = false
    override fun onPause() {
        super.onPause()
        paused = true
    }

    override fun onResume() {
        super.onResume()
        paused = false
    }

    /**
     * Stops the animation, releases the image and the icon cycle, and unregisters from EventBus to
     * match the registration made in initViews.
     */
    override fun onDestroy() {
        super.onDestroy()
        iv_start_live?.stopAnimation()
        iv_start_live?.setImageDrawable(null)
        iv_start_live?.removeCallbacks(iconCycleRunnable)

        EventBus.getDefault().unregister(this)
        presenter?.releaseResources()
    }

    /**
     * Only one lure dialog at a time: showLureBanner dismisses the old one first, and VipChange
     * closes it on level-up.
     */
    private var lureDialog: LureDialog? = null
    override fun showLureBanner(info: LureInfo) {
        lureDialog?.dismissAllowingStateLoss()
        lureDialog = LureDialog(info)
        // Uses the child fragment manager, so the dialog is tied to this fragment.
        lureDialog?.showDialog(childFragmentManager)
    }

    override fun createPresenter(): MainFilterContract.Presenter {
        return MainFilterPresenter()
    }

    /**
     * The extend presenters are added here; every getExtendPresenter cast to CallPresenter relies
     * on this.
     */
    override fun onInitViews() {
        super.onInitViews()
        addExtendPresenter(NightClubPresenter())
        addExtendPresenter(CallPresenter())
    }

    /**
     * Only MCN users with live enabled see the live entry; a disabled config hides nothing.
     */
    override fun showLiveConfig(config: LiveShowConfig) {
        if (config.enable) {
            if (UserManager.getInstance().userInfo.isMcnUser) {
                iv_start_live?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Types: 0 asks for a draw, 1 requests a free video with index and reloads VIP info, 2 resets
     * the spin and shows a sorry dialog whose click opens a fresh turntable. A null activity
     * leaves turnTableDialog null and nothing shows.
     */
    private fun showTurntableDialog() {
        turnTableDialog = activity?.let {
            TurnTableDialog(it, object : TurnTableDialog.ClickListener {
                override fun callback(type: Int, index: Int) {
                    when (type) {
                        0 -> {
                            presenter.drawTurntable()
                        }
                        1 -> {
                            presenter.requestFreeVideo(index)
                            presenter.loadVipInfo()
                        }
                        2 -> {
                            turnTableDialog?.resetSpin()
                            val listener = object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    showTurntableDialog()
                                }
                            }
                            SorryDialog(it, listener).show()
                        }
                    }
                }

            })
        }
        turnTableDialog?.show()
    }

    override fun showProduct(info: ProductInfo?) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for request 200 with data is used; the chosen ids are mapped back to
        // country objects from the presenter's list, ids not in that list are dropped, and a null
        // list ends early.
        if (resultCode == Activity.RESULT_OK && requestCode == 200 && data != null) {
            val countries = presenter.getCountries()
            if (countries == null) {
                return
            }
            val newSelected = HashSet<CountryManager.Country>()
            val newIds = CountryListActivity.getSelectedIds(data).toSet()

            for (country in countries) {
                if (newIds.contains(country.id)) {
                    newSelected.add(country)
                }
            }
            dialog.setCountries(countries, newSelected)
        }
    }

    /**
     * Marks the dialog pending, then handles the cached info with true or loads it; on the cached
     * path the flag stays set, so the next showLure also passes its info to handleLure.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LureDialogEvent) {
        lureDialogPending = true
        val info = lureInfo
        if (info == null) {
            presenter.loadLure()
        } else {
            presenter.handleLure(info, true)
        }
    }

    /**
     * Calls initAd, which does nothing after its first run.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun gotAdsEvent(event: GotAdsEvent) {
        LogUtil.verbose("kevin_mainad", "获取到广告配置，初始化")
        initAd()
    }

    /**
     * A change in the ad count only refreshes the entry's image and visibility.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun ad10CountChangeEvent(event: Ad10CountChangeEvent) {
        updateAdEntry(presenter.isVipUser())
    }

    /**
     * Target of the free VIP call, set by the bonus dialog confirm and compared with the uid of a
     * call-end event.
     */
    private var calleeUid = 0L
    /**
     * Days left clear the quick-date badge; positive free minutes show the VIP badge for non-MCN
     * users, and 0 or less hides it and closes any bonus dialog.
     */
    override fun onGotVipInfo(vipInfo: VipManager.VipInfo) {
        if (vipInfo.getDaysLeft() > 0) {
            main_tab_lang1.setNumber(0)
        }
        if (vipInfo.freeVideoTimes > 0 && !UserManager.getInstance().userInfo.isMcnUser) {
            ivVip.visibility = View.VISIBLE
            ivVip.setImageResource(R.mipmap.icon_woman)
            ivVip.setThrottledClick {
                presenter.requestFreeVideo(vipInfo.freeVideoTimes)
            }
        }
        vipBonusDialog?.setFreeMinutes(vipInfo.freeVideoTimes)

        if (vipInfo.freeVideoTimes <= 0) {
            ivVip.visibility = View.GONE
            vipBonusDialog?.dismiss()
        }
        videoMatchId = vipInfo.diamond
        VideoMatchManager.getInstance().matchTimestamp = (videoMatchId)
    }

    /**
     * pendingVisibleHint starts true and is not reassigned in this code, so NormalContent is set
     * to 0 each time the fragment becomes visible.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        pendingVisibleHint?.let {
            if (isVisibleToUser && it) {
                NormalContent.setNormalValue(0)
            }
        }
    }

    private var pendingVisibleHint: Boolean? = true

    /**
     * Only a connected call with calleeUid reloads VIP info, so the free minutes refresh after the
     * free call.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun cutVideoEvent(event: VideoCallEndEvent) {
        LogUtil.info("cutVideoEvent", "event.uid=" + event.uid + "- calleeUid=" + calleeUid)
        if (event.isConnected) {
            if (event.uid == calleeUid) {
                presenter.loadVipInfo()
            }
        }

    }
}
