/*
 * Sends payment analytics events to Firebase Analytics: add_payment_info when payment is submitted
 * and purchase when payment succeeds. Each function writes its arguments to the local log, reads
 * the current user's id from UserManager, sets it as the analytics user id, then logs an event.
 * The two functions differ only in the log label and the event name.
 */
package vchat.common.report

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.kevin.core.utils.LogUtil
import vchat.common.manager.UserManager

fun reportAddPaymentInfo(context: Context, price: Double, orderId: String, itemId: Int, itemName: String) {
    LogUtil.info("robin_firebase", "paySubmit: $price $orderId $itemId $itemName")
    val userInfo = UserManager.getInstance().userInfo
    val userId = userInfo.userId
    val bundle = Bundle().apply {
        // The currency is always "USD", whatever the price passed in, so value is read as US
        // dollars.
        putString("currency", "USD")
        putDouble("value", price)
        putString("transaction_id", orderId)
        putString("product_name", itemName)
        putInt("product_id", itemId)
    }
    // The user id is set before logEvent so that Firebase attaches this event to the current user.
    FirebaseAnalytics.getInstance(context).setUserId(userId.toString())
    FirebaseAnalytics.getInstance(context).logEvent("add_payment_info", bundle)
}

fun reportPurchase(context: Context, price: Double, orderId: String, itemId: Int, itemName: String) {
    LogUtil.info("robin_firebase", "paySuccess: $price $orderId $itemId $itemName")
    val userInfo = UserManager.getInstance().userInfo
    val userId = userInfo.userId
    val bundle = Bundle().apply {
        putString("currency", "USD")
        putDouble("value", price)
        putString("transaction_id", orderId)
        putString("product_name", itemName)
        putInt("product_id", itemId)
    }
    FirebaseAnalytics.getInstance(context).setUserId(userId.toString())
    FirebaseAnalytics.getInstance(context).logEvent("purchase", bundle)
}
