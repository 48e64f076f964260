package vchat.contacts.match

import android.os.Bundle
import android.view.View
import android.widget.TextView
import vchat.common.entity.NightClubConfig
import vchat.common.entity.ProductInfo
import vchat.common.live.NightClubManager
import vchat.common.manager.VipManager
import vchat.common.mvp.ForegroundActivity
import vchat.contacts.R
import vchat.contacts.match.contract.NightClubContract

/**
 * The night club screen opened from the discover tab's banner; it shows the empty state until a
 * club is open.
 */
class NightClubActivity : ForegroundActivity<NightClubContract.Presenter>(), NightClubContract.View {

    override fun getLayoutResId(): Int {
        return R.layout.activity_night_club
    }

    override fun createPresenter(): NightClubContract.Presenter {
        return NightClubPresenter()
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        findViewById<View>(R.id.back).setOnClickListener { finish() }
        showEmpty()
    }

    override fun dismissDialog() {
    }

    override fun refreshView() {
    }

    override fun onGotVipInfo(vipInfo: VipManager.VipInfo) {
    }

    override fun updateNightClubConfig(config: NightClubConfig?) {
    }

    override fun showProduct(product: ProductInfo?) {
    }

    override fun showEmpty() {
        NightClubManager.getInstance().release()
        findViewById<TextView>(R.id.empty).visibility = View.VISIBLE
    }

    override fun showNoData() {
        showEmpty()
    }
}
