/*
 * Defines what the lure dialog offers its presenter: showing the product and cover users,
 * switching to the wheel, starting payment and closing.
 */
package vchat.contacts.lure

import vchat.common.entity.LureCoverUsers
import vchat.common.entity.ProductInfo
import vchat.common.mvp.ForegroundPresenter
import vchat.common.mvp.ForegroundView

interface LureDialogContract {
    interface View : ForegroundView {
        fun showProduct(product: ProductInfo)
        fun setCoverUsers(list: List<LureCoverUsers>)
        fun showWheel()
        fun onClose()
        fun requestPay()
    }

    abstract class Presenter : ForegroundPresenter<View>()
}
