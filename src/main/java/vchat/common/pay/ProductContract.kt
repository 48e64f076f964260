package vchat.common.pay

import vchat.common.entity.ProductInfo
import vchat.common.mvp.ForegroundPresenter
import vchat.common.mvp.ForegroundView

interface ProductContract {
    interface View : ForegroundView {
        /**
         * count is the size of the product list, which may be null (then count is 0).
         */
        fun showProducts(products: List<ProductInfo>?, count: Long)

        fun showSelectedProduct(selected: ProductInfo?)
    }

    abstract class Presenter : ForegroundPresenter<View>()
}
