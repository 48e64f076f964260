package vchat.contacts.main

import com.opensource.svgaplayer.SVGAVideoEntity

import vchat.common.entity.AnchorResponse
import vchat.common.entity.InviteResponnse
import vchat.common.entity.LiveShowConfig
import vchat.common.entity.LureInfo
import vchat.common.entity.McnRec
import vchat.common.entity.NightClubConfig
import vchat.common.entity.response.DrawVideoInfo
import vchat.common.manager.CountryManager
import vchat.common.manager.VipManager
import vchat.common.mvp.ForegroundPresenter
import vchat.common.mvp.ForegroundView

/**
 * Contract for the home header screen: filter state, VIP info, lures, invites, anchors, live
 * config and country selection.
 */
interface MainFilterContract {

    interface View : ForegroundView {
        /**
         * showLottery picks the lucky-game entry (lottery or game center); create is true the first
         * time.
         */
        fun setFilterState(showLottery: Boolean, create: Boolean)
        /**
         * A failed turntable draw; error is the server's code, null when unknown.
         */
        fun showDrawError(error: Int?)
        fun onPullNewUser(res: InviteResponnse?)
        fun onFreeVideoMcn(res: AnchorResponse?, freeVideoTimes: Int?)
        fun showMcnRecommend(anchorRec: McnRec?)
        fun showDrawVideo(drawVideo: DrawVideoInfo?)
        /**
         * vipInfo may be null when VIP status is not yet known; the view can use it to decide
         * which countries to offer.
         */
        fun onDataGet(dataList: MutableList<CountryManager.Country>, vipInfo: VipManager.VipInfo?)
        fun onGotVipInfo(vipInfo: VipManager.VipInfo)
        fun showVipUpgrade(vipInfo: VipManager.VipInfo)
        fun showLure(lure: LureInfo?)
        fun showLureBanner(lure: LureInfo)
        fun showInviteDialog(invite: InviteResponnse?)
        fun onCommitInviteCode(res: InviteResponnse?)
        fun showNoMoreData()
        fun showLiveConfig(config: LiveShowConfig)
        fun showNightClub(config: NightClubConfig)
        fun showSvga(info: SVGAVideoEntity)
    }

    abstract class Presenter : ForegroundPresenter<View>() {
        /** The filter dialog's data: the countries to offer and the VIP state. */
        abstract fun loadFilterData()
        abstract fun loadFilterState()
        abstract fun loadLure()
        abstract fun loadLiveConfig()
        abstract fun loadNightClubConfig()
        abstract fun loadMcnRecommend()
        abstract fun loadPullNewInfo()
        abstract fun loadInviteBalance()
        /**
         * Sends the invite the user was brought in by (where from and its code).
         */
        abstract fun commitInviteCode(from: String?, code: String?)
        abstract fun loadVipInfo()
        abstract fun drawTurntable()
        abstract fun requestFreeVideo(freeVideoTimes: Int)
        abstract fun requestVipUpgrade()
        /**
         * The vip flag tells the presenter whether the current user is already VIP while it
         * handles the lure.
         */
        abstract fun handleLure(lure: LureInfo, vip: Boolean)
        abstract fun startLive()
        abstract fun onLuckyGameClick()
        abstract fun isVipUser(): Boolean
        abstract fun isAdEntryEnabled(): Boolean
        abstract fun getCountries(): List<CountryManager.Country>?
        /**
         * Called when the screen goes away, to free what the presenter holds.
         */
        abstract fun releaseResources()
    }
}
