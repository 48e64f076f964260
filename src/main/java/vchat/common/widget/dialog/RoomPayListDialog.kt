/*
 * Lists the pay channels for one product in a bottom sheet. onViewCreated fills in the product and
 * asks RoomPayListPresenter for channels by the user's nation and product id, and showPayChannels
 * makes one row per channel. Picking a channel either opens PayDialog or requests an order, whose
 * page showCodaOrder opens in WebActivity. channelPicked is set on any pick, and onDismiss checks
 * it before reporting onCancel.
 */
package vchat.common.widget.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import vchat.common.R
import vchat.common.entity.CodaOrderBean
import vchat.common.entity.PayChannelBean
import vchat.common.entity.ProductInfo
import vchat.common.manager.UserManager
import vchat.common.mvp.BottomFragmentDialog
import vchat.common.pay.RoomPayListContact
import vchat.common.pay.RoomPayListPresenter
import vchat.common.web.view.WebActivity

/**
 * How to pay for one product: the server's pay channels. Google pays in the app (PayDialog); the
 * other channels pay on their order's web page. `from` is the source code the order carries; an
 * optional top view is shown above the product. Closing it without picking a channel is onCancel.
 */
class RoomPayListDialog() : BottomFragmentDialog<RoomPayListPresenter>(), RoomPayListContact.View {

    interface CallBack {
        fun onCancel()
    }

    private var productInfo: ProductInfo? = null
    private var from: String = "0"
    private var topView: View? = null
    private var callBack: CallBack? = null
    /**
     * Set on the first channel tap and never cleared.
     */
    private var channelPicked = false

    @JvmOverloads
    constructor(productInfo: ProductInfo?, from: String, topView: View? = null) : this() {
        this.productInfo = productInfo
        this.from = from
        this.topView = topView
    }

    fun setCallBack(callBack: CallBack?) {
        this.callBack = callBack
    }

    override fun createPresenter(): RoomPayListPresenter = RoomPayListPresenter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_room_pay_list, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val product = productInfo
        // With no product, e.g. after the framework re-creates the dialog through the no-arg
        // constructor, it closes at once.
        if (product == null) {
            dismiss()
            return
        }
        topView?.let {
            (it.parent as? ViewGroup)?.removeView(it)
            view.findViewById<FrameLayout>(R.id.top_container).addView(it)
        }
        view.findViewById<TextView>(R.id.tv_product_name).text = product.name
        view.findViewById<TextView>(R.id.tv_product_price).text = product.display_country_price
        view.findViewById<View>(R.id.iv_close).setOnClickListener { dismiss() }
        presenter.getPayChannelList(UserManager.getInstance().userInfo.nation, product.id)
    }

    override fun showPayChannels(channels: MutableList<PayChannelBean.Channel_list>?) {
        val root = view ?: return
        val container = root.findViewById<LinearLayout>(R.id.channel_container)
        container.removeAllViews()
        for (channel in channels ?: emptyList<PayChannelBean.Channel_list>()) {
            val item = LayoutInflater.from(root.context).inflate(R.layout.item_pay_channel, container, false) as TextView
            // A positive gift_diamond adds the bonus to the label, so a channel with 50 gets the
            // gift text with its name and 50; with 0 the row shows just the name.
            item.text = if (channel.gift_diamond > 0) {
                getString(R.string.pay_channel_with_gift, channel.name, channel.gift_diamond)
            } else {
                channel.name
            }
            item.setOnClickListener { onChannelPicked(channel) }
            container.addView(item)
        }
    }

    private fun onChannelPicked(channel: PayChannelBean.Channel_list) {
        val product = productInfo ?: return
        // Set before any dismiss, so onDismiss does not report a cancel for a pick.
        channelPicked = true
        if (channel.pay_type == 1) {
            // The parent fragment manager is taken while this dialog is still attached, before
            // dismiss.
            PayDialog(product, from).showDialog(parentFragmentManager)
            dismiss()
        } else {
            // The dialog stays open until the order arrives. A non-numeric from becomes 0, e.g.
            // "12" is sent as 12 and "abc" as 0.
            presenter.getCodaOrder(product.id, channel.pay_type, channel.pay_channel, from.toIntOrNull() ?: 0)
        }
    }

    override fun showCodaOrder(order: CodaOrderBean) {
        // With no context the page is skipped, but the dialog still closes.
        context?.let { WebActivity.start(it, order.h5_url, "", true) }
        dismiss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Once any channel was tapped, closing never reports onCancel, even if no order page came
        // back.
        if (!channelPicked) {
            callBack?.onCancel()
        }
    }
}
