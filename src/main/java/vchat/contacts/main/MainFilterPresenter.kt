package vchat.contacts.main

import com.kevin.core.http.net.RestClient
import vchat.common.ad.reward.RewardAdHandle
import vchat.common.analytics.Analytics
import vchat.common.entity.AnchorResponse
import vchat.common.entity.LureInfo
import vchat.common.lure.LureManager
import vchat.common.manager.CountryManager
import vchat.common.manager.VipManager
import vchat.common.mvp.ExecPresenter

/**
 * The discover tab's header: the filter dialog's countries and VIP state, VIP info, free video
 * calls and the lure. The entries whose server calls nothing in the app names (night club, live,
 * pull-new invites, MCN recommendations, turntable) show nothing.
 */
class MainFilterPresenter : MainFilterContract.Presenter() {

    private var countries: List<CountryManager.Country>? = null

    override fun loadFilterData() {
        exec(object : ExecPresenter.Exec<Pair<MutableList<CountryManager.Country>, VipManager.VipInfo?>>() {
            override fun doInBackground(): Pair<MutableList<CountryManager.Country>, VipManager.VipInfo?> {
                val list = CountryManager.instanceLazy.getAllCountries()
                list.sortBy { it.name }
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
            override fun doInBackground(): VipManager.VipInfo = VipManager.instanceLazy.getVipInfo()

            override fun onSuccess(result: VipManager.VipInfo) {
                view?.onGotVipInfo(result)
            }
        })
    }

    override fun isVipUser(): Boolean = VipManager.instanceLazy.vipInfoOrNull?.isVip() == true

    override fun requestVipUpgrade() {
        exec(object : ExecPresenter.Exec<VipManager.VipInfo>() {
            override fun doInBackground(): VipManager.VipInfo {
                VipManager.instanceLazy.reloadVipInfo()
                return VipManager.instanceLazy.getVipInfo()
            }

            override fun onSuccess(result: VipManager.VipInfo) {
                view?.showVipUpgrade(result)
            }
        })
    }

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

    override fun loadLure() {
        view?.showLure(LureManager.getInstance().getLureInfo())
    }

    /** A lure is offered to users who are not VIP yet, or when the user asked for it. */
    override fun handleLure(lure: LureInfo, vip: Boolean) {
        if (vip || !isVipUser()) {
            view?.showLureBanner(lure)
        }
    }

    override fun loadFilterState() {
        view?.setFilterState(false, true)
    }

    /** The ad entry is the 10th reward ad's place: shown while today's views are left. */
    override fun isAdEntryEnabled(): Boolean = RewardAdHandle.getInstance().isAd10Available()

    override fun onLuckyGameClick() {
        Analytics.instance.logEvent("152")
    }

    override fun loadLiveConfig() {
    }

    override fun loadNightClubConfig() {
    }

    override fun loadMcnRecommend() {
    }

    override fun loadPullNewInfo() {
    }

    override fun loadInviteBalance() {
    }

    override fun updateLocation(from: String?, code: String?) {
    }

    override fun drawTurntable() {
    }

    override fun startLive() {
    }

    override fun releaseResources() {
        countries = null
    }
}
