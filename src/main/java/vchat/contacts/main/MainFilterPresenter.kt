/*
 * Each load method runs one fetch through exec off the main thread and passes the result to one
 * view callback on success. loadLure and drawTurntable also report errors to the view; the other
 * methods leave failure to exec's own handling. The only state kept here is the sorted country
 * list from loadFilterData, which getCountries returns and releaseResources drops. VIP checks read
 * VipManager's cached info. The live show config is stored on LiveShowManager as well as shown.
 */
package vchat.contacts.main

import com.kevin.core.http.net.RestClient
import vchat.common.ad.reward.RewardAdHandle
import vchat.common.analytics.Analytics
import vchat.common.entity.AnchorResponse
import vchat.common.entity.InviteResponnse
import vchat.common.entity.LiveShowConfig
import vchat.common.entity.LureInfo
import vchat.common.entity.McnRec
import vchat.common.entity.NightClubConfig
import vchat.common.entity.response.DrawVideoInfo
import vchat.common.live.LiveShowManager
import vchat.common.lure.LureManager
import vchat.common.manager.CountryManager
import vchat.common.manager.InviteNewManager
import vchat.common.manager.VipManager
import vchat.common.mvp.ExecPresenter
import vchat.common.mvp.LocaleException
import vchat.contacts.match.NightClubPresenter

/**
 * The discover tab's header: the filter dialog's countries and VIP state, VIP info, free video
 * calls, the lure, the night club and live show settings, the invite the user came by, the hosts
 * to call, the turntable and starting the user's live show.
 */
class MainFilterPresenter : MainFilterContract.Presenter() {

    /**
     * The list is null until loadFilterData succeeds, and null again after releaseResources.
     */
    private var countries: List<CountryManager.Country>? = null

    override fun loadFilterData() {
        exec(object : ExecPresenter.Exec<Pair<MutableList<CountryManager.Country>, VipManager.VipInfo?>>() {
            override fun doInBackground(): Pair<MutableList<CountryManager.Country>, VipManager.VipInfo?> {
                val list = CountryManager.instanceLazy.getAllCountries()
                // The list is sorted by name in place before it reaches the view and the cache.
                list.sortBy { it.name }
                // Countries and VIP info are fetched in one background step, so the view receives
                // both in a single onDataGet.
                return list to VipManager.instanceLazy.getVipInfo()
            }

            override fun onSuccess(result: Pair<MutableList<CountryManager.Country>, VipManager.VipInfo?>) {
                countries = result.first
                view?.onDataGet(result.first, result.second)
            }
        })
    }

    override fun getCountries(): List<CountryManager.Country>? = countries

    override fun loadVipInfo() {
        exec(object : ExecPresenter.Exec<VipManager.VipInfo>(false) {
            // Unlike requestVipUpgrade, this takes whatever getVipInfo returns, without reloading
            // first.
            override fun doInBackground(): VipManager.VipInfo = VipManager.instanceLazy.getVipInfo()

            override fun onSuccess(result: VipManager.VipInfo) {
                view?.onGotVipInfo(result)
            }
        })
    }

    /**
     * This reads only the cached info; with nothing cached yet, the user counts as not VIP.
     */
    override fun isVipUser(): Boolean = VipManager.instanceLazy.vipInfoOrNull?.isVip() == true

    override fun requestVipUpgrade() {
        exec(object : ExecPresenter.Exec<VipManager.VipInfo>() {
            override fun doInBackground(): VipManager.VipInfo {
                // reloadVipInfo runs before getVipInfo, so the upgrade prompt is built from the
                // info after the reload.
                VipManager.instanceLazy.reloadVipInfo()
                return VipManager.instanceLazy.getVipInfo()
            }

            override fun onSuccess(result: VipManager.VipInfo) {
                view?.showVipUpgrade(result)
            }
        })
    }

    /**
     * freeVideoTimes is not sent with the request; it is only passed back to the view with the
     * result.
     */
    override fun requestFreeVideo(freeVideoTimes: Int) {
        exec(object : ExecPresenter.Exec<AnchorResponse>() {
            override fun doInBackground(): AnchorResponse = RestClient.builder()
                    .setUrl("/xchat.user/userApi/getFreeVideoMcn")
                    .syncClient(AnchorResponse::class.java)
                    .create()

            override fun onSuccess(result: AnchorResponse) {
                view?.onFreeVideoMcn(result, freeVideoTimes)
            }
        })
    }

    /** Discover's offer from the server (the main page's type, 1); a failure hands null. */
    override fun loadLure() {
        exec(object : ExecPresenter.Exec<LureInfo>(false) {
            override fun doInBackground(): LureInfo = LureManager.getInstance().fetchLureInfo(1)

            override fun onSuccess(result: LureInfo) {
                view?.showLure(result)
            }

            override fun onError(e: LocaleException) {
                view?.showLure(null)
            }
        })
    }

    /** A lure is offered to users who are not VIP yet, or when the user asked for it. */
    override fun handleLure(lure: LureInfo, vip: Boolean) {
        // If vip is true, the banner shows no matter what. If vip is false, it shows only when
        // isVipUser is false; for example, a user with cached VIP status and vip false sees no
        // banner.
        if (vip || !isVipUser()) {
            view?.showLureBanner(lure)
        }
    }

    override fun loadFilterState() {
        // The filter state is fixed: false and true go to the view with no lookup.
        view?.setFilterState(false, true)
    }

    /** The ad entry is the 10th reward ad's place: shown while today's views are left. */
    override fun isAdEntryEnabled(): Boolean = RewardAdHandle.getInstance().isAd10Available()

    override fun onLuckyGameClick() {
        // Only the analytics event "152" is logged here; nothing else happens.
        Analytics.instance.logEvent("152")
    }

    /** The live show settings, kept by LiveShowManager; hosts see the start-live icon. */
    override fun loadLiveConfig() {
        exec(object : ExecPresenter.Exec<LiveShowConfig>(false) {
            override fun doInBackground(): LiveShowConfig = RestClient.builder()
                    .setUrl("/xchat/user/userApi/GetLiveConfig")
                    .syncClient(LiveShowConfig::class.java)
                    .create()

            override fun onSuccess(result: LiveShowConfig) {
                // The config is stored on the manager before the view is told, so both hold the
                // same config.
                LiveShowManager.instance.config = result
                view?.showLiveConfig(result)
            }
        })
    }

    override fun loadNightClubConfig() {
        exec(object : ExecPresenter.Exec<NightClubConfig?>(false) {
            override fun doInBackground(): NightClubConfig? = NightClubPresenter.config()

            override fun onSuccess(result: NightClubConfig?) {
                // A null config shows nothing, so no night club entry appears.
                result?.let { view?.showNightClub(it) }
            }
        })
    }

    /** The hosts offered to call. */
    override fun loadMcnRecommend() {
        exec(object : ExecPresenter.Exec<McnRec>(false) {
            override fun doInBackground(): McnRec = RestClient.builder()
                    .setUrl("/xchat/user/userApi/GetMcnRecommend")
                    .syncClient(McnRec::class.java)
                    .create()

            override fun onSuccess(result: McnRec) {
                view?.showMcnRecommend(result)
            }
        })
    }

    override fun loadPullNewInfo() {
        exec(object : ExecPresenter.Exec<InviteResponnse>(false) {
            override fun doInBackground(): InviteResponnse = InviteNewManager.loadInvite()

            override fun onSuccess(result: InviteResponnse) {
                view?.onPullNewUser(result)
            }
        })
    }

    /**
     * This makes the same call as loadPullNewInfo; only the view callback that receives the result
     * differs.
     */
    override fun loadInviteBalance() {
        exec(object : ExecPresenter.Exec<InviteResponnse>(false) {
            override fun doInBackground(): InviteResponnse = InviteNewManager.loadInvite()

            override fun onSuccess(result: InviteResponnse) {
                view?.showInviteDialog(result)
            }
        })
    }

    /** Enters the code of the invite link the user came by, as Settings enters a typed one. */
    override fun commitInviteCode(from: String?, code: String?) {
        exec(object : ExecPresenter.Exec<InviteResponnse>(false) {
            override fun doInBackground(): InviteResponnse = InviteNewManager.submitInviteCode(code)

            override fun onSuccess(result: InviteResponnse) {
                view?.onCommitInviteCode(result)
            }
        })
    }

    /** One turn of the wheel; a refused turn tells the server's code. */
    override fun drawTurntable() {
        exec(object : ExecPresenter.Exec<DrawVideoInfo>(false) {
            // The draw request carries no parameters, so the outcome comes only from the response.
            override fun doInBackground(): DrawVideoInfo = RestClient.builder()
                    .setUrl("/xchat.paycenter/payCenterApi/DrawVideo")
                    .syncClient(DrawVideoInfo::class.java)
                    .create()

            override fun onSuccess(result: DrawVideoInfo) {
                view?.showDrawVideo(result)
            }

            override fun onError(e: LocaleException) {
                // Any LocaleException ends here, not only a refused turn, and only its code
                // reaches the view.
                view?.showDrawError(e.code)
            }
        })
    }

    /** Opens the user's live show, then its page, as LiveShowManager's callers do. */
    override fun startLive() {
        exec(object : ExecPresenter.Exec<Boolean>() {
            override fun doInBackground(): Boolean {
                // true only gives onSuccess a result. If startLive throws, the live page is not
                // opened.
                LiveShowManager.instance.startLive()
                return true
            }

            override fun onSuccess(result: Boolean) {
                LiveShowManager.instance.goToLivePage()
            }
        })
    }

    override fun releaseResources() {
        // Only the country list is dropped; getCountries returns null until loadFilterData
        // succeeds again.
        countries = null
    }
}
