package vchat.contacts.match

import com.kevin.core.http.net.RestClient
import kotlinx.coroutines.withContext
import vchat.common.entity.NightClubConfig
import vchat.common.pay.ProductPresenter
import vchat.common.manager.VipManager
import vchat.common.mvp.ExecPresenter
import vchat.contacts.match.contract.NightClubContract

/**
 * The night club's data: its config (hours, price, free balance), the speed-up product it
 * names, and the user's diamonds.
 */
class NightClubPresenter : NightClubContract.Presenter() {

    fun loadConfig() {
        exec(false) {
            val config = config()
            withContext(ExecPresenter.mainDispatcher()) {
                if (config == null) {
                    view?.showNoData()
                } else {
                    view?.showConfig(config)
                }
            }
        }
    }

    fun loadProduct(productId: Long) {
        exec(false) {
            val product = ProductPresenter.productById(productId)
            withContext(ExecPresenter.mainDispatcher()) {
                view?.showProduct(product)
            }
        }
    }

    fun loadVipInfo() {
        exec(false) {
            val info = VipManager.instanceLazy.vipInfoOrNull
            withContext(ExecPresenter.mainDispatcher()) {
                if (info != null) {
                    view?.showVipInfo(info)
                }
            }
        }
    }

    companion object {
        /** The night club's config for the user (the discover tab's header reads it too). */
        fun config(): NightClubConfig? = RestClient.builder()
                .setUrl("/xchat/user/userApi/GetNightClubConfig")
                .syncClient(NightClubConfig::class.java)
                .create()
    }
}
