/*
 * Connects the presenter's billing client and reports the outcome through the caller's channel: a
 * finished setup offers its result, and a service disconnect closes the channel with a
 * PayException (-101).
 */
package vchat.common.pay

import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.kevin.core.app.KlCore
import kotlinx.coroutines.channels.Channel
import vchat.common.R
import vchat.common.pay.PayPresenter.PayException

internal fun PayPresenter.connectBillingClient(channel: Channel<BillingResult?>) {
    this.billingClient.startConnection(object : BillingClientStateListener {
        override fun onBillingSetupFinished(billingResult: BillingResult?) {
            try {
                channel.offer(billingResult)
            } catch (e: Exception) {
                // offer throws once the channel has been closed
            }
        }

        override fun onBillingServiceDisconnected() {
            val result = PayException(-101, KlCore.getAppContext().getString(R.string.pay_service_unavailable))
            // Closing with a cause makes any receive on the channel throw this PayException
            // instead of returning a result.
            channel.close(result)
        }
    })
}
