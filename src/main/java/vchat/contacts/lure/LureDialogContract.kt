package vchat.contacts.lure

import vchat.common.entity.LureCoverUsers
import vchat.common.entity.ProductInfo
import vchat.common.mvp.ForegroundPresenter
import vchat.common.mvp.ForegroundView

/**
 * The lure dialog: the offer's product, its cover users three at a time, and the wheel offered
 * after the user turned the payment down.
 */
interface LureDialogContract {

    interface View : ForegroundView {
        fun showProduct(product: ProductInfo)
        fun setCoverUsers(list: List<LureCoverUsers>)
        fun onClose()
        fun showWheel()
        fun requestPay()
    }

    abstract class Presenter : ForegroundPresenter<View>() {
        abstract fun loadData()
        abstract fun refresh()
        abstract fun onCloseClicked()
        abstract fun onPayCancel()
    }
}
