/*
 * Shows a bottom sheet of diamond packs. onViewCreated sets the title and asks the
 * ProductPresenter for the pack list for `from`. The presenter answers through showProducts, which
 * builds one row per pack. Tapping a row closes the sheet and passes that ProductInfo to the
 * IRecharge callback.
 */
package vchat.common.widget.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import vchat.common.R
import vchat.common.entity.ProductInfo
import vchat.common.mvp.BottomFragmentDialog
import vchat.common.pay.ProductContract
import vchat.common.pay.ProductPresenter

/**
 * The diamond packs to buy when diamonds run short (`count` is how many are needed, 0 when not
 * known); picking one hands it to the caller, which opens the payment.
 */
class RechargeDiamondsDialog() : BottomFragmentDialog<ProductPresenter>(), ProductContract.View {

    interface IRecharge {
        fun onRecharge(info: ProductInfo)
    }

    companion object {
        /**
         * Builds the dialog with its arguments, shows it at once and returns the shown instance.
         */
        @JvmStatic
        fun show(fragmentManager: FragmentManager, from: Int, count: Long, recharge: IRecharge?): RechargeDiamondsDialog {
            val dialog = RechargeDiamondsDialog(from, count, recharge)
            dialog.showDialog(fragmentManager)
            return dialog
        }
    }

    private var from = 0
    private var count = 0L
    private var recharge: IRecharge? = null

    /**
     * A dialog the framework re-creates uses the no-arg constructor instead, so it keeps from 0,
     * count 0 and no callback.
     */
    constructor(from: Int, count: Long, recharge: IRecharge?) : this() {
        this.from = from
        this.count = count
        this.recharge = recharge
    }

    override fun createPresenter(): ProductPresenter = ProductPresenter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_recharge_diamonds, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A positive count goes into the title, e.g. 120 gives the "needed" text with 120; zero or
        // less gives the plain title.
        view.findViewById<TextView>(R.id.tv_title).text = if (count > 0) {
            getString(R.string.recharge_diamonds_needed, count)
        } else {
            getString(R.string.recharge_diamonds)
        }
        view.findViewById<View>(R.id.iv_close).setOnClickListener { dismiss() }
        presenter.getProductList(from)
    }

    /**
     * Clears and rebuilds the rows on every call, so a repeated answer does not duplicate packs. A
     * null list leaves the container empty. The `count` argument here is not read.
     */
    override fun showProducts(products: List<ProductInfo>?, count: Long) {
        // The view is null once the sheet is gone, so a late answer is dropped.
        val root = view ?: return
        val container = root.findViewById<LinearLayout>(R.id.product_container)
        container.removeAllViews()
        for (product in products ?: emptyList()) {
            val item = LayoutInflater.from(root.context).inflate(R.layout.item_recharge_product, container, false)
            item.findViewById<TextView>(R.id.tv_diamonds).text = getString(R.string.gift_diamond_balance, product.diamond.toLong())
            item.findViewById<TextView>(R.id.tv_price).text = product.display_country_price
            item.setOnClickListener {
                // Closes first, then reports; with no callback the tap only closes.
                dismiss()
                recharge?.onRecharge(product)
            }
            container.addView(item)
        }
    }

    override fun showSelectedProduct(selected: ProductInfo?) {
    }
}
