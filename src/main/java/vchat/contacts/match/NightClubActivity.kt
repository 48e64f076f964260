/*
 * Enters the club when the screen is set up and releases it in onDestroy, so the user is in the
 * club from initView until the screen is destroyed. initView starts the config and VIP loads. The
 * presenter answers through showConfig or showNoData, and through showVipInfo. showConfig in turn
 * asks for the speed-up product, whose name arrives through showProduct.
 */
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
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The night club: while this screen is open the user is in the club (NightClubManager), and
 * leaving it takes them out. It shows the club's hours and price, the speed-up product and the
 * user's diamonds.
 */
class NightClubActivity : ForegroundActivity<NightClubContract.Presenter>(), NightClubContract.View {

    override fun getLayoutResId(): Int = R.layout.activity_night_club

    override fun createPresenter(): NightClubContract.Presenter = NightClubPresenter()

    /**
     * The presenter is created as a NightClubPresenter, so this cast holds; it reaches load
     * methods the contract does not declare.
     */
    private val clubPresenter: NightClubPresenter
        get() = presenter as NightClubPresenter

    override fun initView(savedInstanceState: Bundle?) {
        NightClubManager.getInstance().enterClub()
        findViewById<View>(R.id.night_club_leave).setOnClickListener { finish() }
        clubPresenter.loadConfig()
        clubPresenter.loadVipInfo()
    }

    override fun dismissDialog() {
    }

    /**
     * Reloads only the config; the diamond count stays as last shown.
     */
    override fun refreshView() {
        clubPresenter.loadConfig()
    }

    override fun showVipInfo(vipInfo: VipManager.VipInfo) {
        findViewById<TextView>(R.id.night_club_diamonds).text = vipInfo.diamond.toString()
    }

    override fun showConfig(config: NightClubConfig) {
        findViewById<View>(R.id.night_club_empty).visibility = View.GONE
        // The config's times are in seconds and are multiplied by 1000 for Date. HH:mm formats
        // them in the device's time zone, so a startTime of 3600 shows as 01:00 on a UTC device.
        val format = SimpleDateFormat("HH:mm", Locale.ENGLISH)
        findViewById<TextView>(R.id.night_club_hours).text = getString(R.string.night_club_hours,
                format.format(Date(config.startTime * 1000)), format.format(Date(config.endTime * 1000)))
        findViewById<TextView>(R.id.night_club_price).text = getString(R.string.night_club_price, config.priceStage)
        // A speed-up id of zero or less skips the product request and leaves its label unchanged.
        if (config.speedupProductId > 0) {
            clubPresenter.loadProduct(config.speedupProductId)
        }
    }

    override fun showProduct(product: ProductInfo) {
        findViewById<TextView>(R.id.night_club_speed_up).text = product.name
    }

    override fun showEmpty() {
        findViewById<View>(R.id.night_club_empty).visibility = View.VISIBLE
    }

    override fun showNoData() {
        showEmpty()
    }

    override fun onDestroy() {
        super.onDestroy()
        NightClubManager.getInstance().release()
    }
}
