package vchat.common.pay

import vchat.common.entity.ProductInfo
import vchat.common.mvp.ForegroundPresenter
import vchat.common.mvp.ForegroundView

interface ProductContract {
    interface View : ForegroundView {
        /**
         * refresh is passed through as a Long beside the product list, which may be null.
         */
        fun showProducts(products: List<ProductInfo>?, refresh: Long)

        fun showSelectedProduct(selected: ProductInfo?)
    }

    abstract class Presenter : ForegroundPresenter<View>()
}
