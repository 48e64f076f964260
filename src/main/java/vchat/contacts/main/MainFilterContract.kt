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
         * Shows whether the filter is on newbie only and set to female.
         */
        fun setFilterState(newbie: Boolean, female: Boolean)
        /**
         * A null count shows no badge.
         */
        fun showCountryBadge(count: Int?)
        fun showInvite(invite: InviteResponnse?)
        fun showAnchors(data: AnchorResponse?, type: Int?)
        fun showMcnRecommend(anchorRec: McnRec?)
        fun showDrawVideo(drawVideo: DrawVideoInfo?)
        /**
         * vipInfo may be null when VIP status is not yet known; the view can use it to decide
         * which countries to offer.
         */
        fun showCountryList(data: List<CountryManager.Country>, vipInfo: VipManager.VipInfo?)
        fun showVipInfo(vipInfo: VipManager.VipInfo)
        fun showVipUpgrade(vipInfo: VipManager.VipInfo)
        fun showLure(lure: LureInfo?)
        fun showLureBanner(lure: LureInfo)
        fun showInviteDialog(invite: InviteResponnse?)
        fun showInviteResult(invite: InviteResponnse?)
        fun showNoMoreData()
        fun showLiveConfig(config: LiveShowConfig)
        fun showNightClub(config: NightClubConfig)
        fun playEntryAnimation(svgaVideoEntity: SVGAVideoEntity)
    }

    abstract class Presenter : ForegroundPresenter<View>() {
        abstract fun initFilter()
        abstract fun loadAnchors()
        abstract fun loadInvites()
        /**
         * Coordinates come as strings and may be null when no location is known.
         */
        abstract fun updateLocation(longitude: String?, latitude: String?)
        abstract fun loadVipInfo()
        abstract fun loadLiveConfig()
        abstract fun loadDrawVideo()
        abstract fun loadNightClub()
        abstract fun loadCountries()
        abstract fun showVipDialog()
        abstract fun checkLureShow()
        /**
         * The vip flag tells the presenter whether the current user is already VIP while it
         * handles the lure.
         */
        abstract fun handleLure(lure: LureInfo, vip: Boolean)
        /**
         * A null country clears the country selection.
         */
        abstract fun selectCountry(country: Int?)
        abstract fun startLiveShow()
        abstract fun reportExposure()
        abstract fun isVipUser(): Boolean
        abstract fun hasPendingInvite(): Boolean
        abstract fun getCountries(): List<CountryManager.Country>?
        abstract fun reload()
        /**
         * Called when the screen goes away, to free what the presenter holds.
         */
        abstract fun releaseResources()
    }
}
