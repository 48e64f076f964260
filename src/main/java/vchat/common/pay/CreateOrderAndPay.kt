/*
 * Creates a payment order on the pay center for the given product and the current user's nation,
 * then passes the returned CodaOrderBean to handleOrderBean on the main dispatcher.
 */
package vchat.common.pay

import android.app.Activity
import com.kevin.core.http.net.RestClient
import kotlinx.coroutines.withContext
import vchat.common.entity.CodaOrderBean
import vchat.common.entity.ProductInfo
import vchat.common.manager.UserManager
import vchat.common.mvp.ExecPresenter

internal suspend fun PayPresenter.createOrderAndPay(productInfo: ProductInfo?, from: Int, activity: Activity) {
    // The request is built and run before any context switch, so it runs on whatever dispatcher
    // invoked this suspend function; a null productInfo sends a null product_id.
    val orderDetail = RestClient.builder()
            .setUrl("/xchat.paycenter/payCenterApi/createCodaOrder")
            .putBodyParam("product_id", productInfo?.id)
            .putBodyParam("pay_lan", UserManager.getInstance().userInfo.nation)
            .putBodyParam("from", from)
            .putBodyParam("pay_type", 1)
            .putBodyParam("pay_channel", 0)
            .syncClient(CodaOrderBean::class.java)
            .create()
    // This function suspends until handleOrderBean has finished on the main dispatcher.
    withContext(ExecPresenter.mainDispatcher()) {
        handleOrderBean(orderDetail)
    }
}
