/*
 * Loads products from the pay center with blocking requests run inside exec(false) coroutines on
 * the IO pool, so no loading dialog is shown. Results reach the view on the main thread.
 * productById is a companion function, so other code can call it outside the presenter, off the
 * main thread.
 */
package vchat.common.pay

import com.kevin.core.http.net.RestClient
import kotlinx.coroutines.withContext
import vchat.common.entity.ProductInfo
import vchat.common.entity.response.ProductInfoResponse
import vchat.common.entity.response.ProductListResponse
import vchat.common.mvp.ExecPresenter

/**
 * Loads one product by id, or the products offered for a source code.
 */
class ProductPresenter : ProductContract.Presenter() {

    fun loadProduct(productId: Int) {
        // Passing false gives the run type 0, so no loading dialog; a failure goes to the default
        // listener, which shows a toast.
        exec(false) {
            val product = productById(productId.toLong())
            withContext(ExecPresenter.mainDispatcher()) {
                view?.showSelectedProduct(product)
            }
        }
    }

    fun getProductList(from: Int) {
        exec(false) {
            val res = RestClient.builder()
                    .setUrl("/xchat.paycenter/payCenterApiH5/getProductList")
                    .putBodyParam("from", from)
                    .syncClient(ProductListResponse::class.java)
                    .create()
            val products = res.products
            withContext(ExecPresenter.mainDispatcher()) {
                // A null list is passed on as null, with a count of 0; three products give a count
                // of 3.
                view?.showProducts(products, (products?.size ?: 0).toLong())
            }
        }
    }

    companion object {
        /** The pay center's product of the id (a blocking request). */
        fun productById(productId: Long): ProductInfo? = RestClient.builder()
                .setUrl("/xchat.paycenter/payCenterApiH5/getProductById")
                .putBodyParam("product_id", productId)
                .syncClient(ProductInfoResponse::class.java)
                .create()
                .info
    }
}
